/*
 * Exercises the app update flow. The new-version dialog is shown forced and not forced, then
 * cancelled. The package is downloaded from the local server with progress into external storage,
 * and the install intent is built. A second test has the update service already downloading when
 * the game starts; that download fails once its server socket closes, and the update is offered
 * again.
 */
package com.dralato.jzsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbetro.components.update.UpdateService;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroUpdate;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTest {
	private static final String URL = "http://127.0.0.1:18765/app.apk";

	@After
	public void hideUpdateViews() {
		IxbetroUpdate.hideProgressDlg();
		IxbetroUpdate.hideNewVersionDlg();
	}

	@Test
	public void versionDialogDownloadsTheUpdateWithProgressAndInstallsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 300000 bytes seeded with 1 give the same content on every run, so the saved file can be
		// compared byte for byte.
		byte[] apk = new byte[300000];
		new Random(1).nextBytes(apk);
		replies.put("/app.apk", new Object[] {200, apk});
		mainActivity game = startGame();
		// Lets the start finish, logo included, before any dialog is shown.
		idle(10300);

		// A forced update hides the cancel button. The non-forced call below has it and fills in
		// the current 1.0 and the new 1.1 versions.
		IxbetroUpdate.showNewVersionDlg("1.1", URL, true);
		idle(0);
		assertEquals(View.GONE, shown(R.id.btnCancel).getVisibility());
		IxbetroUpdate.showNewVersionDlg("1.1", URL, false);
		idle(0);
		assertEquals("当前版本: 1.0 最新版本: 1.1", ((TextView) shown(R.id.tvOldVersion)).getText() + " " + ((TextView) shown(R.id.tvNewVersion)).getText());
		// Cancel closes the dialog and tells the game cancelUpdate.
		shown(R.id.btnCancel).performClick();
		assertNull(shown(R.id.btnCancel));
		assertEquals("[cancelUpdate]", calls.toString());

		IxbetroUpdate.showNewVersionDlg("1.1", URL, false);
		idle(0);
		shown(R.id.btnUpdate).performClick();
		// Once appUpdateType 2 2 arrives, the file holds exactly the served bytes, the checker
		// keeps its path, the bar is full and no notification is left.
		await(() -> calls.contains("appUpdateType 2 2"));
		File file = new File(Environment.getExternalStorageDirectory(), "rxxt_install.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(file.getPath(), UpdateServiceChecker.getInstance().getServerInfo());
		assertEquals(100, ((ProgressBar) shown(R.id.pbProgress)).getProgress());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());

		// installApk opens the saved file with ACTION_VIEW as a package archive.
		IxbetroUpdate.installApk();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadUnderwayAtStartShowsProgressAndAFailureOffersTheUpdateAgain() throws Exception {
		// Port 0 takes any free port, with a backlog of 1. The socket never accepts, so the
		// download's connection gets no reply while the block runs.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The service receives the begin-download message before the game exists, so the game
			// finds a download already underway when it starts with this service.
			UpdateService service = Robolectric.setupService(UpdateService.class);
			Message begin = Message.obtain(null, UpdateServiceChecker.MSG_Begin_Download_Request);
			begin.getData().putString("apkUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/app.apk");
			begin.getData().putString("apkTitle", "update");
			begin.getData().putString("activityClass", mainActivity.class.getName());
			begin.getData().putString("installFileName", "rxxt_install.apk");
			new Messenger(service.onBind(null)).send(begin);
			idle(0);
			startGame(service);
			idle(10300);
			// The visible progress bar and the one notification show the running download.
			assertEquals(View.VISIBLE, shown(R.id.pbProgress).getVisibility());
			assertEquals(1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());
		}
		// Leaving the try block closed the socket, and the download then ends in the error state.
		await(() -> UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Error);
		idle(0);
		// The game then gets appUpdateType 2 3, a toast, and the update button again so the player
		// can retry.
		assertTrue(calls.contains("appUpdateType 2 3"));
		assertEquals("下载更新出错, 请手动重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shown(R.id.btnUpdate).getVisibility());
	}
}
