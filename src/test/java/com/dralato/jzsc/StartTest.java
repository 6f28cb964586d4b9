/*
 * Checks how the game starts. The splash hands over to mainActivity, which registers the delegates
 * and itself as every handler with MofangAPI, shows the logo, removes it, and leaves the update
 * checker waiting with one bound service. A second test checks that starting deletes old resource
 * folders under external storage while keeping the 1.0.0 one.
 */
package com.dralato.jzsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.eldatia.issueSDK.ZDSplashActivity;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.R;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.delegate.CommonDelegate;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.delegate.PayDelegate;
import com.talnolor.shell.delegate.SrvPartitionDelegate;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends AppTest {
	@Test
	public void splashOpensTheGameWhichShowsTheLogoThenChecksForUpdates() {
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		// After SPLASH_MS of virtual time, the splash has finished and has asked for mainActivity.
		idle(ZDSplashActivity.SPLASH_MS);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());

		mainActivity game = startGame();
		assertTrue(MofangAPI.getCommonDelegate() instanceof CommonDelegate);
		assertTrue(MofangAPI.getLoginDelegate() instanceof LoginDelegate);
		assertTrue(MofangAPI.getPayDelegate() instanceof PayDelegate);
		assertTrue(MofangAPI.getSrvPartitionDelegate() instanceof SrvPartitionDelegate);
		assertNotNull(MofangAPI.getSrvPartitionHandler());
		assertEquals(game, MofangAPI.getLoginHandler());
		assertEquals(game, MofangAPI.getCommonHandler());
		assertEquals(game, MofangAPI.getEventsHandler());
		assertEquals(game, MofangAPI.getPayHandler());
		assertNotNull(sdkCallback);
		assertNotNull(((ImageView) shown(R.id.imgLogo)).getDrawable());

		// 10300 ms of virtual time is enough for the logo to be removed and for the update check
		// to have bound its service.
		idle(10300);
		assertNull(shown(R.id.imgLogo));
		assertEquals(UpdateServiceChecker.Service_State_Waiting, UpdateServiceChecker.getInstance().getServiceState());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void startDeletesOldResourceVersionsOnly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = new File(Environment.getExternalStorageDirectory(), "srcq/jzsc");
		// Three version folders, one with a nested subfolder, each hold a file, so the deletion
		// has to be recursive.
		for (String path : new String[] {"0.9.0/a.txt", "0.9.5/sub/b.txt", "1.0.0/c.txt"}) {
			File file = new File(root, path);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		startGame();
		// Only 1.0.0 survives, with its file intact, so 0.9.0 and 0.9.5 are removed whole,
		// subfolder included.
		assertArrayEquals(new String[] {"1.0.0"}, root.list());
		assertTrue(new File(root, "1.0.0/c.txt").exists());
	}
}
