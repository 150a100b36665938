/*
 * Robolectric tests that drive the Wallpapers activity `w` through its feedback dialog, reset
 * confirmation, exception-log upload, rate prompt, retry flow and options-menu visibility. Each
 * test brings the activity up with start() and then acts through menu items or view clicks. It
 * checks the resulting toasts, dialogs, started intents, shared preferences and the text recorded
 * in stubs/data/server.log. Calls to proxyTo switch between server.port(), closedPort() and
 * sockets from answering, so each check on posted text depends on where requests go at that
 * moment.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppHarness {
	/**
	 * Returns an empty string when the log file is absent, so a contains() check fails as an
	 * assertion instead of throwing.
	 */
	static String serverLog() throws IOException {
		File log = new File("stubs/data/server.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	/**
	 * Returns whatever dialog was shown last, cast to FeedbackDialog, so it relies on the Report
	 * item opening that dialog synchronously.
	 */
	FeedbackDialog report() {
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_report));
		return (FeedbackDialog) ShadowDialog.getLatestDialog();
	}

	AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aReportIsPostedWithTheImageScreenAndCategory() throws IOException {
		start();
		openCategory(1);
		openImage(0);
		FeedbackDialog dialog = report();
		// System.nanoTime() makes the text unique, so finding it in the shared server log proves
		// this run posted it rather than an earlier one.
		String message = "Lovely pink hearts " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.feedback_text)).setText(message);
		((EditText) dialog.findViewById(R.id.feedback_email)).setText("me@example.org");
		dialog.findViewById(R.id.feedback_ok).performClick();
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		String log = serverLog();
		// The expected body holds the text, the typed email, the app name and version, the opened
		// image URL, screen 3 and the category path with its space escaped as %20.
		assertTrue(log.contains("[feedback-text]\n" + message + "\n ##send by me@example.org in application: Love Heart Wallpapers version 1 (1.0)"
				+ "\n ##on image " + w.imageUrls[0] + "\n ##on screen 3\n ##on category Love -> Pink%20Hearts"));

		// A socket that replies with an empty 200 response: the dialog must still thank the user
		// when the server sends no body.
		try (ServerSocket emptyReply = answering("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")) {
			proxyTo(emptyReply.getLocalPort());
			dialog = report();
			((EditText) dialog.findViewById(R.id.feedback_text)).setText(message);
			dialog.findViewById(R.id.feedback_ok).performClick();
			assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		}
		// With no text typed, OK gives the empty-message toast instead of a send.
		dialog = report();
		dialog.findViewById(R.id.feedback_ok).performClick();
		assertEquals("Empty message not sent.", ShadowToast.getTextOfLatestToast());
		dialog = report();
		dialog.findViewById(R.id.feedback_cancel).performClick();
		assertEquals("Maybe some other time", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void resetClearsCacheAndSettingsThenFinishes() throws InterruptedException {
		start();
		// Waits for at least four cached files and an idle image loader, so the reset has real
		// cache content to remove and no download can refill the cache afterwards.
		waitFor(() -> Wallpapers.cacheFolder.list().length >= 4 && w.imageLoader.pending.isEmpty() && w.imageLoader.requestQueue.requests.isEmpty());
		report().findViewById(R.id.feedback_reset).performClick();
		// The negative button must close the confirmation and leave the activity running.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertFalse(latestAlert().isShowing());
		assertFalse(w.isFinishing());
		report().findViewById(R.id.feedback_reset).performClick();
		// A second Report dialog opens the confirmation again, this time to accept it.
		assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("Are you sure that you want to use this feature?"));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// one task at a time, up to the finish: the destroy after it would end the process
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 20000; !w.isFinishing() && System.currentTimeMillis() < end; ) {
			if (looper.isIdle()) Thread.sleep(20);
			else looper.runOneTask();
		}
		assertTrue(w.isFinishing());
		// After finishing, the cache folder, the app's preference file and currentUrl must all be
		// cleared.
		assertEquals(0, Wallpapers.cacheFolder.list().length);
		assertTrue(w.getSharedPreferences("Love%20heart Wallpapers", 0).getAll().isEmpty());
		assertNull(Wallpapers.currentUrl);
	}

	@Test
	public void theExceptionLogIsNumberedKeptOnFailureAndClearedByAReply() throws IOException {
		start();
		SharedPreferences prefs = w.getSharedPreferences("Love%20heart Wallpapers", 0);
		ExceptionLogger logger = new ExceptionLogger(w);
		// The two entries are stored as "Log entry 0" and "Log entry 1", as the endsWith check
		// below shows.
		logger.logEntry("first\n");
		logger.logEntry("second\n");
		// With requests sent to a closed port the upload fails, so both the count and the stored
		// text must stay in preferences.
		proxyTo(closedPort());
		logger.sendLog();
		assertEquals(2, prefs.getInt("exceptionsCount", 0));
		assertTrue(prefs.getString("exceptions", "").endsWith("#Log entry 0:\nfirst\n#Log entry 1:\nsecond\n"));

		// A new logger over the same preferences continues the numbering at 2, and a successful
		// upload sends all three entries and removes both keys.
		ExceptionLogger next = new ExceptionLogger(w);
		String third = "third " + System.nanoTime();
		next.logEntry(third);
		proxyTo(server.port());
		next.sendLog();
		assertTrue(serverLog().contains("#Log entry 1:\nsecond\n#Log entry 2:\n" + third));
		assertFalse(prefs.contains("exceptions"));
		assertFalse(prefs.contains("exceptionsCount"));

		String paused = "paused " + System.nanoTime();
		// Pausing the activity uploads the shared logger's entry. Numbering restarts at 0 because
		// the previous upload cleared the count, and the header carries the package name and
		// version.
		Wallpapers.logger.logEntry(paused);
		controller.pause();
		assertTrue(serverLog().contains("[exception-text]\n##Aplicatie: com.alsavio.loveheart\n##Versiune: 1.0(1)\n#Log entry 0:\n" + paused));
	}

	@Test
	public void rateOpensTheMarketPageOfTheApp() {
		start();
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate_app));
		// Declining the rate prompt closes it and starts no activity.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertFalse(latestAlert().isShowing());
		assertNull(shadowOf(w).getNextStartedActivity());
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate_app));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent market = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Accepting opens a VIEW intent on the market details page for this package.
		assertEquals("market://details?id=com.alsavio.loveheart", market.getDataString());
	}

	@Test
	public void retryFindsTheMirrorOnceItAnswers() throws IOException {
		// With nothing answering, start ends with retryState 2.
		proxyTo(closedPort());
		start();
		assertEquals(2, w.retryState);
		proxyTo(server.port());
		click(R.id.internet_retry_btn);
		// Once a server answers, Retry must bring retryState back to 0, close the progress dialog
		// and fill the side list.
		waitFor(() -> w.retryState == 0 && !w.progressDialog.isShowing() && adapter(sideView()) != null);
		assertFalse(shown(w.findViewById(R.id.internet_retry_btn)));
		assertEquals(Wallpapers.mirrors[0], Wallpapers.currentUrl);
		// The first mirror serves seven categories.
		assertEquals(7, adapter(categoryView()).getCount());
		// The menu's retry shows the progress dialog again, and after settling retryState is back
		// to 0.
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_internet_retry));
		assertTrue(w.progressDialog.isShowing());
		settle();
		assertEquals(0, w.retryState);
	}

	@Test
	public void theMenuShowsWhatTheStateAndScreenAllow() {
		start();
		RoboMenu menu = new RoboMenu(w);
		w.onCreateOptionsMenu(menu);
		// Each case string has one flag per id, in this order, with '1' for visible.
		int[] items = {R.id.menu_categories, R.id.menu_internet_retry, R.id.menu_rate_app, R.id.menu_report, R.id.menu_save, R.id.menu_prefs};
		// Each case is {retryState, flipper child, flags}. With state 0 on child 3, every item
		// except retry shows. Child 2 also hides save, and child 1 hides categories too. State 1
		// hides rate and report but shows retry, and state 2 on child 0 leaves only retry and
		// settings.
		Object[][] cases = {
			{0, 3, "101111"}, {0, 2, "101101"}, {0, 1, "001101"},
			{1, 3, "110011"}, {2, 3, "010011"}, {2, 0, "010001"}};
		for (Object[] c : cases) {
			w.retryState = (Integer) c[0];
			w.flipper.setDisplayedChild((Integer) c[1]);
			w.onPrepareOptionsMenu(menu);
			StringBuilder seen = new StringBuilder();
			for (int id : items) seen.append(menu.findItem(id).isVisible() ? '1' : '0');
			// The "state/child" message names the failing case.
			assertEquals(c[0] + "/" + c[1], c[2], seen.toString());
		}
		assertTrue(menu.findItem(R.id.menu_favorites).isVisible());
		assertEquals(Menu.NONE, menu.findItem(R.id.menu_favorites).getGroupId());
	}
}
