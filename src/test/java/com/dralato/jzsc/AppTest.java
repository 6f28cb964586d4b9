/*
 * Base for Robolectric tests of the game shell. Each test gets an empty call record, the device id
 * dev1 and a local HTTP server whose replies it scripts by path. It then starts mainActivity with
 * a real UpdateService bound in. Shadows replace the shell's native methods and the SDK platform's
 * methods with versions that append text to the shared calls list, so a test can compare that list
 * as one string. Helpers drive the paused main looper, wait on other threads and the statistics
 * queue, and find views in the game's frame.
 */
package com.dralato.jzsc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.eldatia.issueSDK.ICallback;
import com.eldatia.issueSDK.model.GameInfo;
import com.eldatia.issueSDK.model.GamePayInfo;
import com.eldatia.issueSDK.platform.BasePlatform;
import com.eldatia.issueSDK.service.CreateRoleService;
import com.eldatia.issueSDK.service.InitService;
import com.eldatia.issueSDK.service.LoginService;
import com.eldatia.issueSDK.service.OrderGenerateService;
import com.eldatia.issueSDK.service.SetGameInfoService;
import com.ixbetro.components.stat.QueueExe;
import com.ixbetro.components.update.UpdateService;
import com.sun.net.httpserver.HttpServer;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroLogin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the host for the tests: a local HTTP server on the port that assets/config.json names, the game's
 * start, and shadows that record what reaches the game's native side and the SDK's platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.NativeLogin.class, AppTest.NativeHelper.class, AppTest.Platform.class})
public abstract class AppTest {
	/** What reached the game's native side and the SDK's platform, in order. */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	// Set by the platform shadow's init, so a test can answer later as the SDK would.
	static ICallback sdkCallback;

	/** Requests the local server got, as "path body". */
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Replies by path: {code, body}; a 404 for any other path. */
	final Map<String, Object[]> replies = new ConcurrentHashMap<String, Object[]>();
	Application app;
	private HttpServer server;

	@Before
	public void setUpHost() throws IOException {
		// Static and shared by every test, so it is emptied before each one.
		calls.clear();
		// Reset to an empty list so that login params from an earlier test do not carry over.
		IxbetroLogin.setLoginParams(new ArrayList<>());
		app = RuntimeEnvironment.getApplication();
		// IxbetroDeviceInfo reads this value, so every report carries the uuid dev1.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		// A port already in use makes create throw, and setup fails.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
		// A thread pool keeps request handling off the test thread, which may be blocked waiting
		// for those requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Paths with no scripted reply get a 404 with an empty body.
			Object[] reply = replies.getOrDefault(path, new Object[] {404, ""});
			byte[] body = reply[1] instanceof byte[] ? (byte[]) reply[1] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
			// For HttpServer, -1 means no body and 0 would mean a chunked body, so an empty body
			// is declared as -1.
			exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDownHost() {
		// Stops at once, freeing the fixed port for the next test.
		server.stop(0);
	}

	/** Starts mainActivity as Android does, with UpdateService there to bind; calls then starts empty. */
	mainActivity startGame() {
		return startGame(Robolectric.setupService(UpdateService.class)).get();
	}

	ActivityController<mainActivity> startGame(UpdateService service) {
		// Maps UpdateService's component to this instance's binder, so the activity's bindService
		// connects to it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.onBind(null));
		// setup takes the activity through creation until it is visible; the calls made along the
		// way are cleared on the next line.
		ActivityController<mainActivity> game = Robolectric.buildActivity(mainActivity.class).setup();
		calls.clear();
		return game;
	}

	/** How many requests the local server got on this path. */
	int requested(String path) {
		// Streaming over a synchronized list needs its lock held explicitly.
		synchronized (requests) {
			return (int) requests.stream().filter(r -> r.startsWith(path + " ")).count();
		}
	}

	static void idle(long ms) {
		// Runs the main-looper tasks that fall due within ms of fake time; idle(0) runs the tasks
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until done holds, for work on other threads; fails after 5 s. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		// Each pass sleeps 10 ms so other threads can progress, then runs whatever they posted.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the statistics queue has run everything given to it so far. */
	static void awaitQueue() throws InterruptedException {
		// The queue runs one task at a time in order, so the latch opens only after every earlier
		// task has finished; there is no timeout.
		CountDownLatch latch = new CountDownLatch(1);
		QueueExe.getDefault().execute(latch::countDown);
		latch.await();
	}

	/** The view of the given id in the game's frame, or null. */
	static View shown(int id) {
		// Searches the frame of the activity that IxbetroHelper holds.
		return ((ViewGroup) IxbetroHelper.getActivity().findViewById(android.R.id.content)).findViewById(id);
	}

	@Implements(IxbetroLogin.class)
	public static class NativeLogin {
		@Implementation
		protected static void native_showWaitView(int ms) {
			calls.add("showWaitView " + ms);
		}

		@Implementation
		protected static void native_disConnectGameServer() {
			calls.add("disConnectGameServer");
		}

		@Implementation
		protected static void native_sdkLogout(boolean isTrue) {
			calls.add("sdkLogout " + isTrue);
		}

		@Implementation
		protected static void native_cancelUpdate() {
			calls.add("cancelUpdate");
		}
	}

	@Implements(IxbetroHelper.class)
	public static class NativeHelper {
		@Implementation
		protected static void native_appUpdateType(int type, int state) {
			calls.add("appUpdateType " + type + " " + state);
		}
	}

	@Implements(BasePlatform.class)
	public static class Platform {
		@Implementation
		protected void init(Activity activity, InitService.GameInitListener i, LoginService.GameLoginListener l, ICallback callback) {
			sdkCallback = callback;
		}

		@Implementation
		protected void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener listener, ICallback callback) {
			calls.add("setGameInfo " + role(gameInfo));
		}

		@Implementation
		protected void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener listener) {
			calls.add("createRole " + role(gameInfo));
		}

		@Implementation
		protected void levelUpdate(Activity activity, GameInfo gameInfo) {
			calls.add("levelUpdate " + role(gameInfo));
		}

		@Implementation
		protected void pay(Activity activity, GamePayInfo payInfo, String orderId, GameInfo gameInfo, String notifyUrl, OrderGenerateService.OrderGenerateListener listener) {
			calls.add("pay " + orderId + " " + payInfo.getProductName() + " x" + payInfo.getProductCount() + " " + payInfo.getMoney() + " " + notifyUrl);
		}

		@Implementation
		protected void onPause(Activity activity) {
			calls.add("onPause");
		}

		@Implementation
		protected void onResume(Activity activity) {
			calls.add("onResume");
		}

		@Implementation
		protected void onStop(Activity activity) {
			calls.add("onStop");
		}

		@Implementation
		protected void onRestart(Activity activity) {
			calls.add("onRestart");
		}

		@Implementation
		protected void onDestory() {
			calls.add("onDestory");
		}

		/**
		 * Joins roleId, roleName, roleLevel, zoneId, serverId and zoneName with spaces, for
		 * example r1 n1 12 z3 z3 zone3.
		 */
		private static String role(GameInfo g) {
			return g.getRoleId() + " " + g.getRoleName() + " " + g.getRoleLevel() + " " + g.getZoneId() + " " + g.getServerId() + " " + g.getZoneName();
		}
	}
}
