// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK;

import com.eldatia.issueSDK.model.UserInfoModel;

public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel userModel);

    void logoutSuccess();

    void onError(int state, String message);

    void paySuccess();

    void exitSuccess();

    void setGameInfoSuccess(String loginTime);

    void createRoleSuccess();
}
