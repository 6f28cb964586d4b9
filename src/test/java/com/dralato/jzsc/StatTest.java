/*
 * Checks that install and step statistics go to the local server's /stat path and are recorded on
 * the device only after a 200 reply, so a failed install report is sent again on the next start.
 * It also checks that a screen-off broadcast makes the game disconnect, until the screen listener
 * is unregistered.
 */
package com.dralato.jzsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.components.stat.StepStat;

import org.junit.Test;

public class StatTest extends AppTest {
	private static final String STAT = "http://127.0.0.1:18765/stat";

	@Test
	public void installIsReportedOnceAfterTheServerTakesIt() throws Exception {
		// A 500 reply means the server did not take the report.
		replies.put("/stat", new Object[] {500, ""});
		startGame();
		awaitQueue();
		// On the first report installType is 0 and oldPackageKey is empty, since no version was
		// saved before.
		assertEquals("[/stat uuid=dev1&gameKey=jzsc&qdKey=eldatia&packageKey=1.0&installType=0&oldPackageKey=]", requests.toString());
		assertFalse(InstalledStat.isSaved(app, "dev1", "jzsc", "eldatia", "1.0"));
		assertEquals("", InstalledStat.getOldVersion(app));

		replies.put("/stat", new Object[] {200, "ok"});
		startGame();
		awaitQueue();
		// The second start sends the report again because the first was not saved; after this 200,
		// the install is saved and the old version reads 1.0.
		assertEquals(2, requested("/stat"));
		assertTrue(InstalledStat.isSaved(app, "dev1", "jzsc", "eldatia", "1.0"));
		assertEquals("1.0", InstalledStat.getOldVersion(app));

		startGame();
		awaitQueue();
		// The third start sends nothing, and the count stays at 2 once the install is saved.
		assertEquals(2, requested("/stat"));
	}

	@Test
	public void stepIsKeptOnlyWhenTheServerTakesIt() throws Exception {
		replies.put("/stat", new Object[] {200, "ok"});
		StepStat.save(STAT, app, "dev1", "jzsc", "eldatia", "1.0", 3, "1.0.2");
		awaitQueue();
		assertTrue(requests.contains("/stat uuid=dev1&gameKey=jzsc&qdKey=eldatia&packageKey=1.0&step=3&resVer=1.0.2"));
		assertEquals(3, StepStat.getSavedStep(app, "dev1", "jzsc", "eldatia", "1.0"));

		replies.put("/stat", new Object[] {500, ""});
		StepStat.save(STAT, app, "dev1", "jzsc", "eldatia", "1.0", 4, "1.0.2");
		awaitQueue();
		assertEquals(2, requested("/stat"));
		// Step 4 was sent but got a 500, so the stored step stays at 3.
		assertEquals(3, StepStat.getSavedStep(app, "dev1", "jzsc", "eldatia", "1.0"));
	}

	@Test
	public void screenOffDisconnectsFromTheGameServerUntilUnregistered() {
		mainActivity game = startGame();
		// SCREEN_ON adds no call; only SCREEN_OFF makes the game disconnect.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertEquals("[disConnectGameServer]", calls.toString());

		// After unregistering, a second SCREEN_OFF adds nothing.
		game.getScreenObserverService().unregisterScreenListener();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertEquals("[disConnectGameServer]", calls.toString());
	}
}
