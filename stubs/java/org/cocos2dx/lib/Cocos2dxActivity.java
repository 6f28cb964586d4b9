// Stand-in for the Cocos2d-x engine's activity: no renderer and no GL thread, only the frame layout that
// the shell adds its views to, the onCreating hook, the static context and runOnGLThread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	protected FrameLayout framelayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		framelayout = new FrameLayout(this);
		setContentView(framelayout);
		onCreating(savedInstanceState);
	}

	protected void onCreating(Bundle savedInstanceState) {
	}

	// There is no GL thread here: the game's runnables run on the UI thread.
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
