// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.service;

import com.eldatia.issueSDK.model.UserInfoModel;

public class InitService {
    public static UserInfoModel mUserInfoModel = null;

    public interface GameInitListener {
    }
}
