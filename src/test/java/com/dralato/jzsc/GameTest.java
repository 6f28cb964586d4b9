/*
 * Drives the started game through role data, payment, the back key and the activity lifecycle, and
 * checks the exact sequence of calls that reached the SDK platform and the native side. Starting
 * the game clears calls, so each expectation lists only what the test itself caused.
 */
package com.dralato.jzsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.KeyEvent;

import com.ixbetro.components.update.UpdateService;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.IxbetroLogin;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTest {
	/**
	 * Shared role fields; each test string adds its action to make a complete role JSON object.
	 */
	private static final String ROLE = "\"roleID\":\"r1\",\"roleName\":\"n1\",\"roleLevel\":\"12\",\"serverID\":\"z3\",\"serverName\":\"zone3\","
			+ "\"balance\":\"0\",\"vipLevel\":\"1\",\"partyName\":\"p\",\"roleCTime\":\"1\",\"roleLevelUpTime\":\"2\"";

	@Test
	public void roleDataReachesTheSdkByAction() {
		startGame();
		for (String action : new String[] {"enterServer", "createRole", "updateLevel"}) {
			IxbetroLogin.submitUserData("{" + ROLE + ",\"action\":\"" + action + "\"}");
		}
		// A role with only roleID produces no SDK call, as the expected list shows.
		IxbetroLogin.submitUserData("{\"roleID\":\"r2\",\"action\":\"enterServer\"}");
		// Replacing the quoted 12 with a bare 13 checks that a numeric level is accepted as well.
		IxbetroLogin.submitUserData("{" + ROLE.replace("\"12\"", "13") + ",\"action\":\"updateLevel\"}");
		// Runs the work posted to the main looper before the list is compared.
		idle(0);
		assertEquals("[setGameInfo r1 n1 12 z3 z3 zone3, createRole r1 n1 12 z3 z3 zone3, levelUpdate r1 n1 12 z3 z3 zone3, levelUpdate r1 n1 13 z3 z3 zone3]",
				calls.toString());
	}

	@Test
	public void payGivesTheSdkTheOrderInHundredthsAndShowsItsAnswer() {
		startGame();
		MofangAPI.getPayHandler().onPay(order("2", "6"));
		// 6 becomes 600 here and 6.50 becomes 650 below, so the amount reaches the SDK in
		// hundredths.
		assertEquals("[pay o-1 元宝 x2 600 http://127.0.0.1:18765/payCallback]", calls.toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("o-1"));

		calls.clear();
		MofangAPI.getPayHandler().onPay(order("2", "6.50"));
		assertEquals("[pay o-1 元宝 x2 650 http://127.0.0.1:18765/payCallback]", calls.toString());

		calls.clear();
		// A missing product count stops the order before the SDK is called, and an error toast is
		// shown.
		MofangAPI.getPayHandler().onPay(order(null, "6"));
		assertTrue(calls.isEmpty());
		assertEquals("支付信息有误", ShadowToast.getTextOfLatestToast());
	}

	private static EventArgs order(String productCount, String realPayMoney) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("orderId", "o-1");
		data.put("productID", "p6");
		data.put("productCount", productCount);
		data.put("realPayMoney", realPayMoney);
		EventArgs args = new EventArgs();
		args.setEventData(data);
		return args;
	}

	@Test
	public void backKeyExitsThroughTheSdk() {
		mainActivity game = startGame();
		SecurityManager none = System.getSecurityManager();
		// Turns System.exit into an exception carrying the status, so the test survives it.
		// checkPermission allows every other check, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
		assertTrue(game.isFinishing());
		// After the exit, a screen-off broadcast must reach nothing that records a call.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void lifecycleReachesTheSdkPlatform() {
		ActivityController<mainActivity> game = startGame(Robolectric.setupService(UpdateService.class));
		// The calls made during setup were cleared, so only these transitions are recorded, each
		// in order.
		game.pause().resume().pause().stop().restart().stop().destroy();
		assertEquals("[onPause, onResume, onPause, onStop, onRestart, onStop, onDestory]", calls.toString());
	}
}
