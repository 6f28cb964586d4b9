/*
 * Stores the application context in a static field during onCreate for code that has no Context;
 * getContext returns null until then.
 */
package com.talnolor.shell;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {
	private static Context mContext = null;

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
