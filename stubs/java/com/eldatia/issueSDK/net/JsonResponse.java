// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.net;

import org.json.JSONObject;

public class JsonResponse {
    public void requestError(String error) {
    }

    public void requestSuccess(JSONObject jsonObject) {
    }
}
