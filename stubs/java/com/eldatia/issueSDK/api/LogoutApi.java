// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.api;

import com.eldatia.issueSDK.net.JsonResponse;

public class LogoutApi {
    public String appId;
    public String platformId;
    public String uid;
    public String zoneId;
    public String roleId;
    public String deviceId;

    private JsonResponse response;

    public void setResponse(JsonResponse response) {
        this.response = response;
    }

    public JsonResponse getResponse() {
        return response;
    }
}
