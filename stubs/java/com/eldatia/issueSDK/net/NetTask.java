// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
// There is no account server to send a request to: every request is answered with requestError.
package com.eldatia.issueSDK.net;

import com.eldatia.issueSDK.api.LogoutApi;

public class NetTask {
    public void execute(LogoutApi api) {
        api.getResponse().requestError("no account server");
    }
}
