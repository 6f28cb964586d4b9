/*
 * When the inherited splash screen stops, starts mainActivity and finishes this activity so it
 * leaves the back stack.
 */
package com.dralato.jzsc;

import android.content.Intent;

import com.eldatia.issueSDK.ZDSplashActivity;

public class MySplashActivity extends ZDSplashActivity {
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(MySplashActivity.this, mainActivity.class);
		startActivity(intent);
		finish();
	}

}
