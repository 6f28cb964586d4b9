/*
 * Drives the game's login paths on Robolectric against a local HTTP server whose /auth reply each
 * test can set. The server-list callback either shows a notice or starts login at once; sign-in
 * then goes through the ZDSDK stub and /auth, and the result is read back from
 * IxbetroLogin.getAuthData(). Other tests cover back login from a helper file, retry after an
 * error, bridge auth decoding, logout, server-list failure and device queries. Each test calls
 * startGame, hands IxbetroLogin or MofangAPI a callback, and uses idle or await so queued UI work
 * and requests finish before it asserts.
 */
package com.dralato.jzsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixbetro.shell.R;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.IxbetroLogin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	/**
	 * This is the start of the auth data after a full SDK login. The ZDSDK stub signs in a guest
	 * named "guest_" plus its id, so id dev1 gives guest_dev1, and the token S1 matches the
	 * sessionid in the /auth reply set below. Whatever follows channelId= is not compared.
	 */
	private static final String USER = "userId=dev1&userName=guest_dev1&token=S1&channelId=";

	@Before
	public void authServer() {
		// Runs before each test, so /auth answers 200 with session S1 unless a test replaces the
		// reply, as the failure test does.
		replies.put("/auth", new Object[] {200, "{\"sessionid\":\"S1\"}"});
	}

	/**
	 * Polls until the auth data begins with USER, which the tests take as the end of a complete
	 * login.
	 */
	private static void awaitLogin() {
		await(() -> IxbetroLogin.getAuthData().startsWith(USER));
	}

	@Test
	public void noticeShowsAndItsCloseButtonSignsInThroughTheSdkAndTheAuthServer() {
		startGame();
		// A server list with a noticeUrl shows the notice instead of logging in, so no /auth
		// request is made while the notice is open.
		IxbetroLogin.getSrvListSuccess("{\"noticeUrl\":\"http://127.0.0.1:18765/notice\"}");
		idle(0);
		WebView notice = (WebView) shown(R.id.wvNotice);
		// The notice is loaded with an added _t query parameter, and only the prefix up to _t= is
		// compared.
		assertTrue(shadowOf(notice).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/notice?_t="));
		assertEquals(0, requested("/auth"));

		// Closing the notice is what starts the login. Afterwards the notice view is gone and
		// /auth has received channelId, userId and act=0 in that order.
		shown(R.id.btnClose).performClick();
		awaitLogin();
		assertEquals(null, shown(R.id.wvNotice));
		assertTrue(requests.contains("/auth channelId=null&userId=dev1&act=0"));
	}

	@Test
	public void withoutNoticeLoginStartsAtOnceAndFailuresLeaveThePlayerOut() throws Exception {
		startGame();
		// Replacing the reply after startGame but before the server list arrives makes this
		// login's /auth call get a 500.
		replies.put("/auth", new Object[] {500, "{\"sessionid\":\"S1\"}"});
		IxbetroLogin.getSrvListSuccess("{}");
		idle(0);
		await(() -> requested("/auth") == 1);
		// The sleep lets the failed request's handling finish, and idle(0) then runs what it
		// posted, so the empty auth data is the settled result rather than an early read.
		Thread.sleep(200);
		idle(0);
		assertEquals("", IxbetroLogin.getAuthData());

		// onLogin is called on an activity that is only constructed, never created. Even 200 ms
		// later no second /auth request has been made, so the failed login is not retried this
		// way.
		Robolectric.buildActivity(mainActivity.class).get().onLogin(new EventArgs());
		Thread.sleep(200);
		assertEquals(1, requested("/auth"));
	}

	@Test
	public void testerBackLoginShowsTheUuidAndLogsInWithItOrThroughTheSdk() throws Exception {
		// Mounted so that the file under the external storage directory can be written and read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGame();
		String json = "{\"tester\":true,\"backLogin\":true,\"uuid\":\"u>>>42\"}";
		// The helper file holds URL-safe Base64 of JSON that marks a tester with back login and
		// uuid u>>>42.
		byte[] helperTxt = Base64.getUrlEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
		File shared = new File(Environment.getExternalStorageDirectory(), "xiantuHelper/helper.txt");
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), helperTxt);
		// With the file only on external storage, login runs through the SDK as usual and no uuid
		// field appears.
		IxbetroLogin.getSrvListSuccess("{}");
		awaitLogin();
		assertEquals(null, shown(R.id.etUuid));

		// The same file in the app's own files directory makes the next server list show the uuid
		// field, filled in from the file.
		File own = new File(app.getFilesDir(), "xiantuHelper/helper.txt");
		own.getParentFile().mkdirs();
		Files.write(own.toPath(), helperTxt);
		IxbetroLogin.getSrvListSuccess("{}");
		idle(0);
		assertEquals("u>>>42", ((EditText) shown(R.id.etUuid)).getText().toString());
		shown(R.id.btnBackLogin).performClick();
		idle(0);
		// Back login sets the auth data to uuid=u>>>42 and sends no /auth request, so the count
		// stays at the one from the earlier SDK login.
		assertEquals("uuid=u>>>42", IxbetroLogin.getAuthData());
		assertEquals(1, requested("/auth"));

		IxbetroLogin.getSrvListSuccess("{}");
		idle(0);
		// From the same screen, the SDK button still leads to a full login.
		shown(R.id.btnSdkLogin).performClick();
		awaitLogin();
	}

	@Test
	public void loginErrorShowsTheWaitViewAndLogsInAgain() {
		startGame();
		// After a login error, the game is told to show wait view 3 and a new login follows
		// without any further input.
		IxbetroLogin.loginError(7);
		idle(0);
		assertTrue(calls.contains("showWaitView 3"));
		awaitLogin();
	}

	@Test
	public void bridgeAuthHandsTheDecodedFieldsToTheLoginHandler() {
		startGame();
		List<Object[]> got = recordLoginHandler();
		// userName and identityName arrive percent-encoded and must reach the handler decoded; for
		// example, a%20b becomes "a b".
		IxbetroLogin.bridgeAuthSuccess("{\"code\":0,\"serverId\":3,\"tstamp\":1700000000,\"userId\":\"u1\",\"userName\":\"%E7%8E%A9%E5%AE%B6\","
				+ "\"identityId\":\"i1\",\"identityName\":\"a%20b\",\"sign\":\"s9\"}");
		idle(0);
		assertEquals("onLoginCompleted", got.get(0)[0]);
		EventArgs args = (EventArgs) got.get(0)[1];
		// remarks is not in the JSON and comes through empty, which is why the expected string
		// ends in a space with nothing after it.
		assertEquals("0 3 1700000000 u1 玩家 i1 a b s9 ", args.getEventData("code") + " " + args.getEventData("serverId") + " "
				+ args.getEventData("tstamp") + " " + args.getEventData("userId") + " " + args.getEventData("userName") + " "
				+ args.getEventData("identityId") + " " + args.getEventData("identityName") + " " + args.getEventData("sign") + " "
				+ args.getEventData("remarks"));

		got.clear();
		// Without userId and the other identity fields, the handler is not called at all.
		IxbetroLogin.bridgeAuthSuccess("{\"code\":0,\"serverId\":3,\"tstamp\":1700000000}");
		idle(0);
		assertTrue(got.isEmpty());
	}

	@Test
	public void accountManagerLogsIn() {
		startGame();
		assertTrue(IxbetroLogin.isAccountManger());
		IxbetroLogin.showAccountManger();
		awaitLogin();
	}

	@Test
	public void logoutFromTheGameOrTheSdkReachesTheGame() {
		startGame();
		// A logout started by the game and one reported through the SDK callback each add the same
		// "sdkLogout false" entry to calls.
		IxbetroLogin.logout();
		assertEquals("[sdkLogout false]", calls.toString());
		sdkCallback.logoutSuccess();
		assertEquals("[sdkLogout false, sdkLogout false]", calls.toString());
	}

	@Test
	public void serverListFailureShowsAToastAndSuccessLogsIn() {
		startGame();
		// A failed server-list fetch shows a toast, while even an empty list "[]" is enough to go
		// on to login.
		MofangAPI.getSrvPartitionHandler().onObtainFailed();
		assertEquals("获取服务器列表失败!", ShadowToast.getTextOfLatestToast());
		MofangAPI.getSrvPartitionHandler().onObtainSucceeded("[]");
		awaitLogin();
	}

	@Test
	public void gameQueriesAnswerFromTheDeviceAndConfig() {
		startGame();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// getCurNetWork codes checked here: 1 with no active network, 2 on Wi-Fi and 3 on mobile
		// data.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(1, IxbetroLogin.getCurNetWork());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, IxbetroLogin.getCurNetWork());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(3, IxbetroLogin.getCurNetWork());
		// Both URLs are built on the same local server base as the other requests.
		assertEquals("http://127.0.0.1:18765/service", IxbetroLogin.getServiceUrl());
		assertEquals("http://127.0.0.1:18765/backupLoginSetting", IxbetroLogin.getBackupLoginSettingUrl());

		List<Object[]> got = recordLoginHandler();
		// submitExtendData passes its JSON unchanged to the login handler's onEnterGame.
		IxbetroLogin.submitExtendData("{\"x\":1}");
		assertEquals("onEnterGame {\"x\":1}", got.get(0)[0] + " " + got.get(0)[1]);
	}

	/** Puts a login handler in MofangAPI that records each call's name and first argument. */
	private static List<Object[]> recordLoginHandler() {
		List<Object[]> got = new ArrayList<Object[]>();
		MofangAPI.setLoginHandler((ILoginHandler) Proxy.newProxyInstance(ILoginHandler.class.getClassLoader(),
				new Class<?>[] {ILoginHandler.class}, (proxy, method, args) -> {
					got.add(new Object[] {method.getName(), args == null ? null : args[0]});
					// A proxy cannot return null from a method with a primitive boolean result,
					// because unboxing null throws NullPointerException, so such methods get
					// false. args is null for methods without parameters, which the check above
					// handles.
					return method.getReturnType() == boolean.class ? false : null;
				}));
		return got;
	}
}
