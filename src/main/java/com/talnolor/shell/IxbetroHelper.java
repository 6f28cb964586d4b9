/*
 * Holds the game's BaseActivity in a static field for other shell code. It reads the installed
 * versionName through that activity, forwards update-state calls to native code and opens the
 * SDK's exit dialog.
 */
package com.talnolor.shell;

import android.content.pm.PackageManager;
import android.util.Log;

import com.mofang.api.MofangAPI;

public class IxbetroHelper {
	private static BaseActivity mActivity = null;

	public static void init(BaseActivity activity) {
		mActivity = activity;
	}

	public static BaseActivity getActivity() {
		return mActivity;
	}

	/**
	 * 当前安装包的版本号 (versionName)
	 */
	public static String getVersion() {
		// init must have run first; a package that cannot be found gives an empty string.
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("IxbetroHelper", "getVersion", e);
			return "";
		}
	}

	public native static void native_appUpdateType(int type, int state);

	/**
	 * 通知游戏更新流程的状态
	 */
	public static void appUpdateType(int type, int state) {
		native_appUpdateType(type, state);
	}

	public static void showExitDialog() {
		MofangAPI.getCommonHandler().showExitDlg();
	}
}
