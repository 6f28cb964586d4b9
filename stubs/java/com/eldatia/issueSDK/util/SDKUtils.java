// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.util;

import android.content.Context;

public class SDKUtils {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
