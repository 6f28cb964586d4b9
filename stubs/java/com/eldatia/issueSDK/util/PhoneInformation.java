// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneInformation {
    private final Context context;

    public PhoneInformation(Context context) {
        this.context = context;
    }

    public String getDeviceCode() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
