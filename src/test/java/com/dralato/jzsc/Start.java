/*
 * Runs the app start on Robolectric and prints view trees instead of asserting. The host side is
 * prepared first: a fixed ANDROID_ID, and the update service bound by component name. Then the
 * splash runs its delayed callback in virtual time, and the activity it starts is launched with
 * that same intent. The print pair walks each activity's content view depth first.
 */
package com.dralato.jzsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.issueSDK.ZDSplashActivity;
import com.ixbetro.components.update.UpdateService;
import com.ixbetro.components.update.UpdateServiceChecker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the host's part only (Android's), as on a device: launches the splash, follows it into
 * mainActivity, binds the update service as Android would, lets the logo run, and prints what is on screen.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID gives anything that reads the device id the same value on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		UpdateService service = Robolectric.setupService(UpdateService.class);
		// This makes a bindService call for UpdateService connect to the binder that this service
		// instance returned.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				service.onBind(new Intent(app, UpdateService.class)));

		ActivityController<MySplashActivity> splash = Robolectric.buildActivity(MySplashActivity.class).setup();
		print("splash", splash.get());
		// Runs the splash's callback, posted SPLASH_MS ahead, which finishes the splash and starts
		// the next activity.
		idle(ZDSplashActivity.SPLASH_MS);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		System.out.println("splash finished: " + splash.get().isFinishing() + ", started: " + next.getComponent().getClassName());

		// Built with the intent the splash started, so mainActivity receives exactly what the
		// splash sent.
		mainActivity main = Robolectric.buildActivity(mainActivity.class, next).setup().get();
		print("mainActivity", main);
		// The logo starts fading after 300 ms; the host runs its animation frames in virtual time.
		idle(11000);
		print("mainActivity, the logo faded and removed", main);
		System.out.println("update service state: " + UpdateServiceChecker.getInstance().getServiceState());
	}

	private static void idle(long ms) {
		// idleFor advances the paused main looper's clock by ms and runs every task due by then.
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// Only ids whose top byte is 0x7f, the app's own resource package, get a name; for
		// example, 0x7f0a0012 >>> 24 is 0x7f. Framework ids, run-time generated ids and NO_ID (-1)
		// are printed without a name.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String image = view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? " (image)" : " (no image)") : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + image
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// Children are printed two spaces deeper, so the indent shows nesting depth.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
