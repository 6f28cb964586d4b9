/*
 * Reads Settings.Secure ANDROID_ID through GameApplication's context, so it needs no activity.
 */
package com.talnolor.shell;

import android.app.Activity;
import android.provider.Settings;

public class IxbetroDeviceInfo {
	private static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 设备号 (ANDROID_ID)
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(GameApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
