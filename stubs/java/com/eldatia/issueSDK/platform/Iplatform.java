// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.platform;

import android.app.Activity;
import android.content.Intent;

import com.eldatia.issueSDK.ICallback;
import com.eldatia.issueSDK.model.GameInfo;
import com.eldatia.issueSDK.model.GamePayInfo;
import com.eldatia.issueSDK.service.CreateRoleService;
import com.eldatia.issueSDK.service.ExitService;
import com.eldatia.issueSDK.service.InitService;
import com.eldatia.issueSDK.service.LogOutService;
import com.eldatia.issueSDK.service.LoginService;
import com.eldatia.issueSDK.service.OrderGenerateService;
import com.eldatia.issueSDK.service.SetGameInfoService;

public interface Iplatform {
    String getPlatformId();

    void init(Activity activity, InitService.GameInitListener gameInitListener, LoginService.GameLoginListener gameLoginListener, ICallback callback);

    void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    void showFloat(Activity activity);

    boolean suportLogoutUI();

    void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener);

    void exit(Activity activity, ExitService.GameExitListener listener);

    void pay(Activity activity, GamePayInfo payInfo, String orderId, GameInfo gameInfo, String notifyUrl, OrderGenerateService.OrderGenerateListener listener);

    void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener);

    void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener, ICallback callback);

    void levelUpdate(Activity activity, GameInfo gameInfo);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestory();
}
