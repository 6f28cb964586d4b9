/*
 * Connects the game's native code to the login SDK reached through MofangAPI. Incoming server-list
 * data, auth responses and error codes become calls on the SDK login handler, posted through a
 * shared Handler. Outgoing results such as login success, pay state, logout and server-list
 * requests are run on the GL thread through mActivity before the matching native method is called.
 * init must run before any method that uses mActivity. A base64 helper JSON file in the app's
 * files directory can switch the login to a LoginView and supply its uuid.
 */
package com.talnolor.shell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.ixbetro.util.AndroidUrlBase64;
import com.ixbetro.util.TxtUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.view.LoginView;
import com.talnolor.shell.view.NoticeView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IxbetroLogin {
	/**
	 * Stays null until init is called, so getHelperTxt and every runOnGLThread wrapper would fail
	 * if called earlier.
	 */
	private static BaseActivity mActivity = null;

	public static void init(BaseActivity activity) {
		mActivity = activity;
	}

	/**
	 * Appended to getFilesDir().getPath(), giving "<filesDir>/xiantuHelper/helper.txt".
	 */
	private static final String HELPER_PATH = File.separator.concat("xiantuHelper").concat(File.separator).concat("helper.txt");

	/**
	 * Returns null if external storage is not mounted, the file is absent, or reading, decoding or
	 * JSON parsing fails. Each caller re-reads the file, so isBackLogin and getHelperUUID may see
	 * different contents.
	 */
	private static JSONObject getHelperTxt(){
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File txt = new File(mActivity.getFilesDir().getPath().concat(HELPER_PATH));
			if(txt.exists()){
				try {
					String content = AndroidUrlBase64.decode(TxtUtil.readTxt(txt));
					return new JSONObject(content);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * A missing or non-boolean "tester" key throws inside getBoolean and leaves the result false.
	 */
	private static boolean isTester(){
		boolean result = false;
		try {
			JSONObject obj = getHelperTxt();
			if(obj != null){
				result = obj.getBoolean("tester");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Falls back to false the same way when "backLogin" is missing, so the default path is the
	 * direct SDK login.
	 */
	private static boolean isBackLogin(){
		boolean result = false;
		try {
			JSONObject obj = getHelperTxt();
			if(obj != null){
				result = obj.getBoolean("backLogin");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives null when the file or the "uuid" key is missing.
	 */
	private static String getHelperUUID(){
		String uuid = null;
		try {
			JSONObject obj = getHelperTxt();
			if(obj != null){
				uuid = obj.getString("uuid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uuid;
	}

	private static void showNoticeView(final String noticeUrl, final Runnable closeCallBack){
		String url = noticeUrl;
		if(noticeUrl.indexOf("?") > 0){
			url = noticeUrl + "&_t=" + System.currentTimeMillis();
		}else{
			url = noticeUrl + "?_t=" + System.currentTimeMillis();
		}
		NoticeView nv = new NoticeView();
		nv.show(url, closeCallBack);
	}

	/**
	 * Handler() binds to the Looper of the thread that first loads this class, so that thread must
	 * have one; every Runnable posted here runs on it.
	 */
	private static Handler handler = new Handler();

	/**
	 * Hides the logo view first, then either shows a LoginView with the helper uuid or starts the
	 * SDK login directly.
	 */
	private static void login(){
		Runnable mRunnable = new Runnable(){

			@Override
			public void run() {
				IxbetroHelper.getActivity().hideView(IxbetroHelper.getActivity().getLogoView());
				if(isBackLogin()){
					LoginView lv = new LoginView();
					lv.show(getHelperUUID(), MofangAPI.getLoginHandler());
				}else{
					MofangAPI.getLoginHandler().onLogin(new EventArgs());
				}
			}

		};
		handler.post(mRunnable);
	}

	public native static void native_excuteLogOutCallBack();


	/**
	 * Stores the server list in the LoginDelegate before anything else, and the cast requires the
	 * SDK delegate to be a LoginDelegate. While an update download is visible, nothing further
	 * happens.
	 */
	public static void getSrvListSuccess(String json) {
		((LoginDelegate)MofangAPI.getLoginDelegate()).setSrvListJson(json);
		if(!IxbetroUpdate.IsDownloading()){
			try {
				JSONObject jsonObject = new JSONObject(json);
				String noticeUrl = jsonObject.getString("noticeUrl");
				if(noticeUrl != null && !noticeUrl.equals("")){
					Log.i("IxbetroLogin", noticeUrl);
					showNoticeView(noticeUrl, new Runnable(){

						@Override
						public void run() {
							login();
						}

					});
					// Returning here keeps login from running twice: the notice's close callback
					// starts it instead.
					return;
				}
			} catch (JSONException e) {
				// A missing "noticeUrl" key lands here and falls through to an immediate login, as
				// an empty URL does.
				e.printStackTrace();
			}
			login();
		}
	}
	public static void loginError(final int errCode) {
		Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				ILoginHandler.LoginErrorEventArgs argv = new ILoginHandler.LoginErrorEventArgs();
				argv.code = errCode;
				MofangAPI.getLoginHandler().onLoginError(argv);
			}

		};
		handler.post(mRunnable);
	}

	/**
	 * With no login handler registered, the response is dropped after logging.
	 */
	public static void bridgeAuthSuccess(String response) {
		if (MofangAPI.getLoginHandler() == null) {
			Log.e("IxbetroLogin", " MofangAPI.getLoginHandler() == null");
			return;
		}
		try {
			Log.i("game123", "bridgeAuthSuccess");
			JSONObject jsonObject = new JSONObject(response);
			final Map<String, String> stringMap = new HashMap<String, String>();

			// code, serverId and tstamp are read as ints and stored as decimal strings, because
			// the event data map holds only strings.
			String strCode = Integer.toString(jsonObject.getInt("code"));
			stringMap.put("code", strCode);

			String strServer = Integer.toString(jsonObject.getInt("serverId"));
			stringMap.put("serverId", strServer);

			String strTime = Long.toString(jsonObject.getInt("tstamp"));
			stringMap.put("tstamp", strTime);

			stringMap.put("userId", jsonObject.getString("userId"));
			// userName and identityName arrive URL-encoded and are decoded, while the other fields
			// are stored as received.
			stringMap.put("userName", URLDecoder.decode(jsonObject.getString("userName")));
			stringMap.put("identityId", jsonObject.getString("identityId"));
			stringMap.put("identityName", URLDecoder.decode(jsonObject.getString("identityName")));
			Log.i("game123", "userName = " + URLDecoder.decode(jsonObject.getString("userName")));

			stringMap.put("sign", jsonObject.getString("sign"));

			// remarks is optional and defaults to an empty string. A missing required key throws,
			// so onLoginCompleted is never posted.
			if (jsonObject.has("remarks")) {
				stringMap.put("remarks", jsonObject.getString("remarks"));
			} else {
				stringMap.put("remarks", "");
			}
			Runnable mRunnable = new Runnable() {

				@Override
				public void run() {
					EventArgs argv = new EventArgs();
					argv.setEventData(stringMap);
					MofangAPI.getLoginHandler().onLoginCompleted(argv);
					Log.i("game123", "onLoginCompleted");
				}

			};
			handler.post(mRunnable);
		} catch (JSONException e) {
			Log.e("IxbetroLogin", "response parse error", e);
		}
	}

	public native static void native_loginSuccess();

	public static void cancelUpdate() {
		native_cancelUpdate();
	}

	/**
	 * Holds the query string last built by setLoginParams; it stays empty until then.
	 */
	private static String _bridgeAuthData = "";

	/**
	 * Joins the pairs in list order as name=value separated by "&", with nothing encoded. For
	 * example a=1 and b=2 give "a=1&b=2", and an empty list gives "".
	 */
	public static void setLoginParams(List<NameValuePair> bridgeAuthParams) {
		String bridgeAuthStr = "";
		for (int i = 0; i < bridgeAuthParams.size(); i++){
			if(bridgeAuthStr.length() != 0) bridgeAuthStr += "&";
			bridgeAuthStr += bridgeAuthParams.get(i).getName();
			bridgeAuthStr += "=";
			bridgeAuthStr +=bridgeAuthParams.get(i).getValue();
		}
		_bridgeAuthData = bridgeAuthStr;
	}

	public static void LoginSuccess(final List<NameValuePair> bridgeAuthParams, final boolean isBackLogin) {
		mActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				// Runs before native_loginSuccess, so getAuthData already returns the new
				// parameters when the native call runs.
				setLoginParams(bridgeAuthParams);
				native_loginSuccess();
			}
		});
	}

	public static boolean isAccountManger() {
		return MofangAPI.getLoginHandler().isAccountManager();
	}

	public static void showAccountManger() {
		MofangAPI.getLoginHandler().onAccountManage(new EventArgs());
	}

	public static int getSelectServer() {
		return native_getSelectServer();
	}

	public static String getBackupLoginSettingUrl() {
		return Config.instance().BackupLoginSettingUrl;
	}

	public static String getServiceUrl() {
		return Config.instance().Service_Url;
	};

	/*
	 * android获取当前联网类型 未联网时返回1，wifi返回2，其他联网类型返回3
	 */
	public static int getCurNetWork() {
		int op = 1;
		ConnectivityManager conMan = (ConnectivityManager) GameApplication
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			NetworkInfo nii = conMan.getActiveNetworkInfo();
			if (nii != null) {
				switch (nii.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					op = 2;
					break;
				default:
					op = 3;
					break;
				}
			}

		}
		return op;
	}

	public native static void native_cancelUpdate();

	public native static void native_showWaitView(int ms);

	public native static void native_hideWaitView();

	public native static int native_getSelectServer();

	public native static void native_disConnectGameServer();

	public native static void native_onPayState(int state,int result);

	/**
	 * These wrappers call native directly on the caller's thread, unlike onPayState and sdkLogout,
	 * which hop to the GL thread.
	 */
	public static void showWaitView(final int ms) {
		native_showWaitView(ms);
	}

	public static void hideWaitView() {
		native_hideWaitView();
	}

	public static void disConnectGameServer() {
		native_disConnectGameServer();
	}

	public static void onPayState(final int state, final int result) {
		mActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				native_onPayState(state, result);
			}
		});
	}

	public static void submitExtendData(String data) {
		MofangAPI.getLoginHandler().onEnterGame(data);
	}

	/**
	 * Posts through the activity's own handler, not the static one; submitExtendData calls
	 * onEnterGame on the caller's thread.
	 */
	public static void submitUserData(final String data) {
		Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				MofangAPI.getLoginHandler().submitUserData(data);
			}

		};
		IxbetroHelper.getActivity().getHandler().post(mRunnable);
	}

	public static String getAuthData() {
		return _bridgeAuthData;
	}

	public static void showUserCenter() {
		Log.i("game123", "showUserCenter");
		MofangAPI.getCommonHandler().showUserCenter();
	}

	/**
	 * Asks the SDK to log out, while sdkLogout passes a logout result on to native code.
	 */
	public static void logout() {
		Log.i("game123", "call logout");
		MofangAPI.getCommonHandler().logout();
	}

	public native static void native_sdkLogout(boolean isTrue);

	public static void sdkLogout(final boolean isTrue) {
		mActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				native_sdkLogout(isTrue);
			}
		});
	}

	public native static void native_getServerList();

	/**
	 * Requests the server list from native code on the GL thread; the reply is expected through
	 * getSrvListSuccess.
	 */
	public static void getSververList(){
		mActivity.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				native_getServerList();
			}
		});
	}

	public native static String native_getCurrentPlayerInfo();

}
