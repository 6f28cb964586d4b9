/*
 * Default Iplatform implementation whose lifecycle, login, pay and UI hooks do nothing, so a
 * platform subclass only overrides what it needs. Only init and setGameInfo do work: they store
 * the activity and callback, which the private logout flow later uses. That flow sends a LogoutApi
 * request through NetTask, and the shared jsonResponse handler reports the outcome to the stored
 * callback. On success, the handler also clears the static login state held by LoginService and
 * InitService.
 */
package com.eldatia.issueSDK.platform;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.eldatia.issueSDK.ICallback;
import com.eldatia.issueSDK.api.LogoutApi;
import com.eldatia.issueSDK.model.GameInfo;
import com.eldatia.issueSDK.model.GamePayInfo;
import com.eldatia.issueSDK.net.JsonResponse;
import com.eldatia.issueSDK.net.NetTask;
import com.eldatia.issueSDK.service.CreateRoleService;
import com.eldatia.issueSDK.service.ExitService;
import com.eldatia.issueSDK.service.InitService;
import com.eldatia.issueSDK.service.LogOutService;
import com.eldatia.issueSDK.service.LoginService;
import com.eldatia.issueSDK.service.OrderGenerateService;
import com.eldatia.issueSDK.service.SetGameInfoService;
import com.eldatia.issueSDK.util.PhoneInformation;
import com.eldatia.issueSDK.util.SDKLog;
import com.eldatia.issueSDK.util.SDKUtils;

import org.json.JSONObject;

public class BasePlatform implements Iplatform {

    /**
     * Kept only so the response handler can show a toast when no callback has been stored.
     */
    private Activity mActivity;

    /**
     * 渠道号
     */
    @Override
    public String getPlatformId() {
        // Returns null here, so the platformId sent in the logout request is null unless a
        // subclass overrides this.
        return null;
    }

    /**
     * 应用的初始化
     */
    @Override
    public void init(Activity activity, InitService.GameInitListener gameInitListener, LoginService.GameLoginListener gameLoginListener, ICallback callback) {
        mActivity = activity;
        // The stored callback is read later by logout and by the response handler, so init or
        // setGameInfo must run before logout.
        mCallback = callback;
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, final LoginService.GameLoginListener gameLoginListener) {

    }

    /**
     * 显示浮点
     */
    @Override
    public void showFloat(Activity activity) {

    }

    @Override
    public boolean suportLogoutUI() {
        return false;
    }

    /**
     * Logout动作
     */
    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener) {

    }

    /**
     * 退出
     */
    @Override
    public void exit(Activity activity, ExitService.GameExitListener listener) {

    }

    @Override
    public void pay(Activity activity, GamePayInfo payInfo, final String orderId, final GameInfo gameInfo, final String notifyUrl, final OrderGenerateService.OrderGenerateListener listener) {

    }

    @Override
    public void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener) {

    }

    @Override
    public void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener, ICallback callback) {
        // Overwrites what init stored, so the latest call's activity and callback receive logout
        // results.
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void levelUpdate(Activity activity, GameInfo gameInfo) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestory() {

    }

    private void logout(GameInfo gameInfo, Activity activity) {
        // With no game info, no request is sent and success is reported at once; mCallback must
        // already be set here.
        if (gameInfo == null) {
            mCallback.logoutSuccess();
            return;
        }
        PhoneInformation phoneInformation = new PhoneInformation(activity);
        LogoutApi api = new LogoutApi();
        api.appId = SDKUtils.getAppId(activity);
        api.platformId = getPlatformId();
        // Reads the user model filled in elsewhere by login; it must be non-null at this point.
        api.uid = InitService.mUserInfoModel.id;
        api.zoneId = gameInfo.getZoneId();
        api.roleId = gameInfo.getRoleId();
        api.deviceId = phoneInformation.getDeviceCode();

        // Every logout request shares the single jsonResponse instance below.
        api.setResponse(jsonResponse);
        NetTask netTask = new NetTask();
        netTask.execute(api);
    }

    /**
     * Reads mCallback when the response arrives, not when the request was made, so a callback set
     * in between receives the result.
     */
    private JsonResponse jsonResponse = new JsonResponse() {

        @Override
        public void requestError(String error) {
            super.requestError(error);
            if (mCallback != null) {
                SDKLog.e("msg", "Logout Failed >> "+error);
                // Uses code 6 both here and for a non-zero server code, so the caller gets the
                // same code in both cases.
                mCallback.onError(6, "Logout Failed");
            }
        }

        @Override
        public void requestSuccess(JSONObject jsonObject) {
            // optInt yields 0 when "code" is absent, so a reply without that key is treated as
            // success.
            int code = jsonObject.optInt("code");
            if (mCallback != null) {
                if (code == 0) {
                    // Clears state before logoutSuccess, so the callback already sees the user as
                    // logged out.
                    cleanCach();
                    SDKLog.e("msg", "Logout Success");
                    mCallback.logoutSuccess();
                } else {
                    SDKLog.e("msg", "Logout Failed");
                    mCallback.onError(6, "Logout Failed");
                }
            } else {
                Toast.makeText(mActivity, "Callback不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ICallback mCallback;

    /**
     * Resets static login state; the next logout with game info needs a fresh login to repopulate
     * mUserInfoModel.
     */
    private void cleanCach() {
        LoginService.loginTime = "";
        LoginService.isLogin = false;
        InitService.mUserInfoModel = null;
    }
}
