/*
 * Bridges the game shell and the ZDSDK singleton: the activity registers itself as all four
 * MofangAPI handlers in onCreate, clears stale resource folders on external storage, then starts
 * SDK initialisation. Login requests from the shell reach sdkLogin only after the shared
 * callback's initSuccess sets initSuccessFlg to 1. loginSuccess then posts the user id to AuthUrl
 * and forwards the returned sessionid as a token to the MofangAPI login delegate. submitUserData
 * builds gameInfo, which onPay and onBackPressed later hand to the SDK. Exit runs through the
 * SDK's exit flow, and exitSuccess ends the process.
 */
package com.dralato.jzsc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.ixbetro.util.HttpConnection;
import com.mofang.api.ICommonHandler;
import com.mofang.api.IEventsHandler;
import com.mofang.api.ILoginHandler;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.Config;
import com.talnolor.shell.IxbetroLogin;
import com.talnolor.shell.utils.Log;
import com.eldatia.issueSDK.ICallback;
import com.eldatia.issueSDK.ZDSDK;
import com.eldatia.issueSDK.model.GameInfo;
import com.eldatia.issueSDK.model.GamePayInfo;
import com.eldatia.issueSDK.model.UserInfoModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class mainActivity extends BaseActivity implements ICommonHandler,
		IEventsHandler, ILoginHandler, IPayHandler {
	/**
	 * Static, so a builder made by myShowBackDialog is shared across instances of this activity.
	 */
	private static AlertDialog.Builder mAlertDialog = null;
	/**
	 * Set from the SDK user model in loginSuccess.
	 */
	private String userId;
	/**
	 * Null until submitUserData parses every required key; onPay and onBackPressed pass it to the
	 * SDK as it is, null included.
	 */
	private GameInfo gameInfo; // 当前游戏角色信息
	/**
	 * Stays 0 until the SDK callback's initSuccess sets it to 1; login() ignores requests while it
	 * is 0, so they are dropped, not queued.
	 */
	private int initSuccessFlg = 0;

	@Override
	public String getChannelId() {
		// The same platform id is sent as channelId to AuthUrl and to the login delegate.
		return ZDSDK.getInstance().getPlatformId();
	}

	/**
	 * Deletes depth-first, removing children before their directory. The result is true whether or
	 * not any deletion succeeded.
	 */
	public boolean deleteSDFile(File file) {
		if (file.exists()) {// 判断文件是否存在
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File files[] = file.listFiles();// 声明目录下所有的文件 files[];
				for (File f : files) {
					// 遍历目录下所有的文件
					deleteSDFile(f);// 把每个文件用这个方法进行迭代
				}
			}
			// For a directory this runs after its contents are gone, which File.delete needs,
			// since it won't remove a non-empty directory.
			file.delete();// 删除文件夹
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so shell callbacks reach this activity from the start.
		MofangAPI.setLoginHandler(this);
		MofangAPI.setCommonHandler(this);
		MofangAPI.setEventsHandler(this);
		MofangAPI.setPayHandler(this);

		// 先判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			try {
				File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
				// Scans <external storage>/srcq/<resDir> and deletes each entry not named
				// resVersion: with entries "1.0.3" and "1.0.4" and resVersion "1.0.4", only
				// "1.0.3" is removed.
				File root = new File(sdDir.toString() + "/srcq/"
						+ Config.instance().resDir);
				// list() gives null when the folder is missing or not a directory; the check below
				// then skips the cleanup.
				String[] children = root.list();
				Log.d("candebug", "children : " + children);
				if (children != null) {
					// 删除与当前资源版本不同的旧资源目录
					for (String f : children) {
						Log.d("candebug", "f : " + f);
						if (!f.equals(Config.instance().resVersion)) {
							Log.d("candebug", "delete" + f);
							File del = new File(sdDir.toString() + "/srcq/"
									+ Config.instance().resDir + "/" + f);
							deleteSDFile(del);
						}
					}
				}
			} catch (Exception e) {
				// Any failure during cleanup is only printed, and startup still goes on to SDK
				// initialisation.
				e.printStackTrace();
			}
		}

		//初始化SDK
		ZDSDK.getInstance().sdkInit(this, callback);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onEvent(IEventsHandler.EventArgs eventArgs) {

	}

	@Override
	public void onExit(com.mofang.api.EventArgs eventArgs) {
		// Goes through showExitDlg to onBackPressed, so a shell exit request also ends up in the
		// SDK exit flow.
		showExitDlg();
	}

	@Override
	public void onExitCanceled(com.mofang.api.EventArgs eventArgs) {

	}

	@Override
	public void showExitDlg() {
		onBackPressed();
	}

	@Override
	public boolean isAccountManager() {
		return true;
	}

	@Override
	public void onAccountManage(com.mofang.api.EventArgs eventArgs) {
		Log.d("candebug", "onAccountManage");
		login();
	}

	@Override
	public void onLoginCompleted(com.mofang.api.EventArgs eventArgs) {
	}

	@Override
	public void onLogin(com.mofang.api.EventArgs eventArgs) {
		Log.d("candebug", "onLogin");
		login();
	}

	@Override
	public void onLoginError(com.mofang.api.EventArgs eventArgs) {
		// After showing the wait view it retries login; the retry does nothing if SDK init has not
		// finished.
		MofangAPI.getCommonDelegate().showWaitView(3);
		Log.d("candebug", "onLoginError");
		login();
	}

	@Override
	public void onPay(com.mofang.api.EventArgs eventArgs) {
		// orderId becomes the SDK's cp order id.
		String orderSN = eventArgs.getEventData("orderId");
		eventArgs.getEventData("roleUid");
		eventArgs.getEventData("roleName");
		eventArgs.getEventData("serverId");
		// The product name is fixed and does not depend on the event data.
		String productName = "元宝";
		String productID = eventArgs.getEventData("productID");
		eventArgs.getEventData("payInfo");
		// productCount must be an integer string and realPayMoney a decimal one. A missing or
		// malformed value is shown as an error and the payment is not started.
		int productCount;
		int price;
		try {
			productCount = Integer.parseInt(eventArgs.getEventData("productCount"));
			String realPayMoney = eventArgs
					.getEventData("realPayMoney");
			// The amount is converted from whole units to hundredths: realPayMoney "6" or "6.00"
			// gives price 600. The value is not checked for overflow.
			price = new BigDecimal(realPayMoney).movePointRight(2).intValue();
		} catch (NumberFormatException | NullPointerException e) {
			Toast.makeText(this, "支付信息有误", Toast.LENGTH_SHORT).show();
			return;
		}
		eventArgs.getEventData("callbackUrl");
		eventArgs.getEventData("serverName");
		eventArgs.getEventData("currYuanbao");
		eventArgs.getEventData("vipLevel");
		eventArgs.getEventData("roleLevel");
		eventArgs.getEventData("partyName");

		Log.d("candebug", "productCount : " + productCount);

		GamePayInfo payInfo = new GamePayInfo();
		payInfo.setCpOrderId(orderSN);
		payInfo.setExtInfo("no");
		// Notify URL comes from config key payCallbackUrl, empty when absent.
		payInfo.setNotifyUrl(Config.instance().getString("payCallbackUrl", ""));
		// intValue drops fractions of a hundredth: "6.005" moves to 600.5 and is sent as "600".
		payInfo.setMoney(Integer.toString(price));
		payInfo.setProductId(productID);
		payInfo.setProductName(productName);
		payInfo.setProductCount(productCount);

		// Results come back through the shared callback as paySuccess or onError.
		ZDSDK.getInstance().doPay(this, gameInfo, payInfo, callback);

	}

	@Override
	public void onPaySuccess(String data) {

	}

	@Override
	public void onEnterGame(String extendData) {

	}

	@Override
	public void setFloatBtnVisible(boolean bVisible) {
	}

	@Override
	public void showUserCenter() {
	}

	@Override
	public String getChannelInfo() {
		return "";
	}

	@Override
	public void onPlatformInit() {

	}

	@Override
	public boolean isNeedPlatformInit() {
		return false;
	}

	@Override
	public boolean isCustomAppUpdate() {
		return false;
	}

	@Override
	public void customAppUpdate(String url, String newVersion, boolean bForce) {

	}

	/**
	 * Keeps the body of the latest response with status 200; any other status leaves the previous
	 * value, initially empty.
	 */
	private static class loginCallBack implements HttpConnection.CallbackListener {
		private String json = "";

		@Override
		public void callBack(int ret, String result) {
			if (ret == 200) {
				json = result;
			}
		}

		public String getJson() {
			return json;
		}
	}

	/**
	 * Only runs once SDK init has succeeded.
	 */
	private void login() {
		Log.d("candebug", "login");
		if(initSuccessFlg==1){
			ZDSDK.getInstance().sdkLogin(this,callback);
		}
	}

	@Override
	public void logout() {
		Log.d("candebug", "logout");
		IxbetroLogin.sdkLogout(false);
	}

	private void switchAccount() {
		Log.d("candebug", "switchAccount");
		IxbetroLogin.sdkLogout(false);
	}

	private void destroyGame() {
		getScreenObserverService().unregisterScreenListener();
		finish();
		System.exit(0);
	}

	/**
	 * onRestart, onPause, onResume, onStop and onDestroy each call the superclass first, then
	 * forward to the matching ZDSDK call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZDSDK.getInstance().onSdkDestory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZDSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZDSDK.getInstance().onSdkPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZDSDK.getInstance().onSdkResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZDSDK.getInstance().onSdkStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Confirmation dialog: the positive button notifies the common handler's onExit, then tears
	 * the game down; the negative one notifies onExitCanceled. If this activity is the registered
	 * handler, onExit leads to onBackPressed and the SDK exit flow before destroyGame runs.
	 */
	private void myShowBackDialog() {
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (MofangAPI.getCommonHandler() != null) {
									MofangAPI.getCommonHandler().onExit(null);
								}
								dialog.dismiss();
								destroyGame();
								System.exit(0);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (MofangAPI.getCommonHandler() != null) {
									MofangAPI.getCommonHandler().onExitCanceled(
											null);
								}
								dialog.dismiss();
							}
						});
		mAlertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Never calls super, so the default finish does not happen; the SDK exit flow decides, and
		// exitSuccess ends the process.
		ZDSDK.getInstance().onSdkExit(this, gameInfo, callback);
	}


	@Override
	public void submitUserData(String extendData) {
		try {

			// Each field is read with getString(), which also takes a numeric value as text. A
			// missing key throws JSONException and nothing is updated.
			JSONObject myJsonObject = new JSONObject(extendData);
			String roleID = myJsonObject.getString("roleID");
			String roleName = myJsonObject.getString("roleName");
			String roleLevel = myJsonObject.getString("roleLevel");
			String ZoneID = myJsonObject.getString("serverID");
			String ZoneName = myJsonObject.getString("serverName");
			String balance = myJsonObject.getString("balance");
			String vip = myJsonObject.getString("vipLevel");
			String partyName = myJsonObject.getString("partyName");
			String roleCreateTime = myJsonObject.getString("roleCTime");

			String levelUpTime = myJsonObject.getString("roleLevelUpTime");
			// gameInfo is replaced only after every key above is read, so a payload missing any
			// key leaves the previous role data in place.
			gameInfo = new GameInfo();
			gameInfo.setRoleId(roleID);// 游戏角色ID
			gameInfo.setRoleLevel(roleLevel);// 游戏角色等级
			gameInfo.setRoleName(roleName);// 游戏角色名称
			gameInfo.setZoneId(ZoneID);// 游戏所属区服ID
			// The zone id is also used as the server id.
			gameInfo.setServerId(ZoneID);
			gameInfo.setZoneName(ZoneName);// 游戏所属区服名称

			// 根据action去调用后续接口
			// enterServer 进入服务器
			// createRole 创建角色
			// updateLevel 角色升级
			if ("enterServer".equals(myJsonObject.getString("action"))) {
				ZDSDK.getInstance().setGameInfo(this, gameInfo, true, callback);
			} else if ("createRole".equals(myJsonObject.getString("action"))) {
				ZDSDK.getInstance().createRole(this, gameInfo, callback);
			} else if ("updateLevel".equals(myJsonObject
					.getString("action"))) {
				ZDSDK.getInstance().levelUpdate(this, gameInfo);
				Log.d("candebug", "updateLevel");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * One instance serves every SDK call here: init, login, pay, setGameInfo, createRole and exit.
	 */
	private ICallback callback = new ICallback() {
		//sdk初始化成功后，再进行登录操作
		@Override
		public void initSuccess() {
			initSuccessFlg = 1;
		}

		@Override
		public void loginSuccess(UserInfoModel userModel) {
			Log.d("candebug", "loginSuccess");
			userId = userModel.id;
			// Final copies for the HTTP listener; the field above keeps the id for the activity.
			final String userId = userModel.id;
			final String userName = userModel.userName;
			final String channelId = getChannelId();
			// The auth request sends channelId, userId and act "0" to config key AuthUrl, which is
			// empty when absent.
			String url = Config.instance().getString("AuthUrl", "");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("channelId", channelId));
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("act", "0"));
			HttpConnection.create(url, params,
					new HttpConnection.CallbackListener() {
						@Override
						public void callBack(int ret, String result) {
							// Only status 200 with a non-empty body goes on; the response's
							// sessionid becomes the token, and a body without it throws, so the
							// delegate login is skipped.
							if (ret == 200
									&& result != null && !result.equals("")) {
								try {
									JSONObject response = new JSONObject(
											result);
									Log.d("candebug",
											"response:" + response.toString());
									List<NameValuePair> authData = new ArrayList<NameValuePair>();
									authData.add(new BasicNameValuePair(
											"userId", userId));
									authData.add(new BasicNameValuePair(
											"userName", userName));
									authData.add(new BasicNameValuePair(
											"token", response
													.getString("sessionid")));
									authData.add(new BasicNameValuePair(
											"channelId", channelId));
									MofangAPI.getLoginDelegate().login(authData,
											false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}).exec(true);

		}

		@Override
		public void logoutSuccess() {
			Log.d("candebug", "logoutSuccess");
			IxbetroLogin.sdkLogout(false);

		}

		@Override
		public void onError(int state, String message) {
			// Shows the SDK message as a toast; the state code is not used.
			Toast.makeText(mainActivity.this, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void paySuccess() {

		}

		@Override
		public void exitSuccess() {
			Log.e("", "退出成功");
			// Ends the game the same way as destroyGame: unregister the screen listener, finish,
			// then exit the process.
			getScreenObserverService().unregisterScreenListener();
			mainActivity.this.finish();
			System.exit(0);
		}

		@Override
		public void setGameInfoSuccess(String loginTime) {

		}

		@Override
		public void createRoleSuccess() {

		}

	};

}
