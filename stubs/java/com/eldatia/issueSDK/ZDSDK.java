// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
// There is no account server and no billing here: every call is handed to the project's BasePlatform and
// logged; init succeeds, login signs in a guest on this device, a payment is answered as unpaid through
// onError, setGameInfo, createRole and exit answer their success callbacks.
package com.eldatia.issueSDK;

import android.app.Activity;

import com.eldatia.issueSDK.model.GameInfo;
import com.eldatia.issueSDK.model.GamePayInfo;
import com.eldatia.issueSDK.model.UserInfoModel;
import com.eldatia.issueSDK.platform.BasePlatform;
import com.eldatia.issueSDK.service.InitService;
import com.eldatia.issueSDK.service.LoginService;
import com.eldatia.issueSDK.util.PhoneInformation;
import com.eldatia.issueSDK.util.SDKLog;

public class ZDSDK {
    public static final int ERROR_UNPAID = 3;

    private static final String TAG = "ZDSDK";

    private static ZDSDK instance = null;

    private final BasePlatform platform = new BasePlatform();

    public static synchronized ZDSDK getInstance() {
        if (instance == null) {
            instance = new ZDSDK();
        }
        return instance;
    }

    public String getPlatformId() {
        return platform.getPlatformId();
    }

    public void sdkInit(Activity activity, ICallback callback) {
        SDKLog.d(TAG, "init");
        platform.init(activity, null, null, callback);
        callback.initSuccess();
    }

    public void sdkLogin(Activity activity, ICallback callback) {
        platform.login(activity, null);
        UserInfoModel user = new UserInfoModel();
        user.id = new PhoneInformation(activity).getDeviceCode();
        user.userName = "guest_" + user.id;
        InitService.mUserInfoModel = user;
        LoginService.isLogin = true;
        LoginService.loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        SDKLog.d(TAG, "login guest " + user.id);
        callback.loginSuccess(user);
    }

    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isEnterServer, ICallback callback) {
        SDKLog.d(TAG, "setGameInfo " + role(gameInfo));
        platform.setGameInfo(activity, gameInfo, null, callback);
        callback.setGameInfoSuccess(LoginService.loginTime);
    }

    public void createRole(Activity activity, GameInfo gameInfo, ICallback callback) {
        SDKLog.d(TAG, "createRole " + role(gameInfo));
        platform.createRole(activity, gameInfo, null);
        callback.createRoleSuccess();
    }

    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        SDKLog.d(TAG, "levelUpdate " + role(gameInfo));
        platform.levelUpdate(activity, gameInfo);
    }

    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo payInfo, ICallback callback) {
        SDKLog.d(TAG, "pay " + role(gameInfo) + " order " + payInfo.getCpOrderId() + " " + payInfo.getProductName()
                + " x" + payInfo.getProductCount() + " money " + payInfo.getMoney() + " notify " + payInfo.getNotifyUrl());
        platform.pay(activity, payInfo, payInfo.getCpOrderId(), gameInfo, payInfo.getNotifyUrl(), null);
        callback.onError(ERROR_UNPAID, "订单" + payInfo.getCpOrderId() + "（" + payInfo.getMoney() + "分）未支付");
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, ICallback callback) {
        SDKLog.d(TAG, "exit " + role(gameInfo));
        platform.exit(activity, null);
        callback.exitSuccess();
    }

    public void onSdkPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onSdkResume(Activity activity) {
        platform.onResume(activity);
    }

    public void onSdkStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void onSdkDestory() {
        platform.onDestory();
    }

    private static String role(GameInfo gameInfo) {
        if (gameInfo == null) {
            return "role none";
        }
        return "role " + gameInfo.getRoleId() + " " + gameInfo.getRoleName() + " lv" + gameInfo.getRoleLevel()
                + " zone " + gameInfo.getZoneId() + " " + gameInfo.getZoneName();
    }
}
