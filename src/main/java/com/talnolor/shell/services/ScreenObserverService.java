/*
 * Registers a broadcast receiver at runtime for screen-on and screen-off on the given context, and
 * calls the listener's on or off for each. Register before unregistering. A second register
 * replaces the stored receiver, so unregister then removes only the newest one.
 */
package com.talnolor.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕的开关
 */
public class ScreenObserverService {
	private Context mContext;
	private ScreenBroadcastReceiver mReceiver = null;
	private ScreenStatusListener mListener;

	public ScreenObserverService(Context context) {
		mContext = context;
	}

	public void registerScreenListener(ScreenStatusListener listener) {
		mListener = listener;
		mReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void unregisterScreenListener() {
		mContext.unregisterReceiver(mReceiver);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only these two actions, so other intents cannot reach this
			// receiver.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.on();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.off();
			}
		}
	}

	public interface ScreenStatusListener {
		void on();

		void off();
	}
}
