// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
// The splash is a plain coloured screen shown for SPLASH_MS, then onSplashStop() is called.
package com.eldatia.issueSDK;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public abstract class ZDSplashActivity extends Activity {
    public static final long SPLASH_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        setContentView(splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MS);
    }

    public abstract void onSplashStop();
}
