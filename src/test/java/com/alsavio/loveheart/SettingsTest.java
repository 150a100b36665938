/*
 * Robolectric tests for the settings activity AboutTimePreference and the FileManager folder
 * picker it launches. They cover preference summaries, cache clearing, listing, creating, renaming
 * and selecting folders, moving the wallpaper folders to a new base, favourite downloads,
 * QuickActionPopup item numbering, folder-name rules and the wallpaper changer's alarm. Every test
 * except the name check begins with openSettings. The picker's answer travels back through request
 * code 5 and its wallpapersLocation extra. Several tests feed that extra straight into
 * callOnActivityResult instead of going through the picker.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import ui.quickaction.ActionItem;
import ui.quickaction.QuickActionPopup;

public class SettingsTest extends AppHarness {
	/**
	 * The settings activity under test. summary and clickPreference read it, and one test replaces
	 * it with a fresh instance.
	 */
	AboutTimePreference settings;

	/** Wallpapers created (not shown, so it loads no thumbnails), then its menu's Settings. */
	AboutTimePreference openSettings() {
		// The activity is created but not shown, and the first wait covers its progress dialog and
		// side list. The second wait lasts until the cache summary begins with "Cache size".
		controller = Robolectric.buildActivity(Wallpapers.class).create();
		w = controller.get();
		waitFor(() -> !w.progressDialog.isShowing() && adapter(sideView()) != null);
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prefs));
		settings = Robolectric.buildActivity(AboutTimePreference.class, shadowOf(w).getNextStartedActivity()).setup().get();
		waitFor(() -> summary("clearCache").startsWith("Cache size"));
		return settings;
	}

	String summary(String key) {
		return settings.findPreference(key).getSummary().toString();
	}

	void clickPreference(String key) {
		// Clicks the preference as the settings screen would, so its click handling runs.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
	}

	static void writeFile(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 2048 zero bytes per file, with parent folders created first.
			out.write(new byte[2048]);
		}
	}

	@Test
	public void theSettingsShowEverySummary() {
		openSettings();
		assertEquals("The Love Heart Wallpapers folder is in " + Wallpapers.baseFolder, summary("browseForFolder"));
		// The cache must be non-empty, reported in bytes or KB.
		assertTrue(summary("clearCache").matches("Cache size: [1-9]\\d* (bytes|KB)\\. Tap to clear\\."));
		assertEquals("Change every 10 minutes", summary("changeTime"));
		assertEquals("Crop: Center", summary("cropType"));
		assertTrue(summary("downloadFavs").startsWith("0 of 0 favourites downloaded"));
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws IOException {
		openSettings();
		// 25 files of 2048 bytes each, 51200 bytes in total, which the clear must reduce to 0
		// bytes.
		for (int i = 0; i < 25; i++) writeFile(new File(Wallpapers.cacheFolder, "f" + i));
		clickPreference("clearCache");
		waitFor(() -> summary("clearCache").equals("Cache size: 0 bytes. Tap to clear."));
		assertEquals(0, Wallpapers.cacheFolder.list().length);
	}

	FileManager openPicker() {
		clickPreference("browseForFolder");
		ShadowActivity.IntentForResult picked = shadowOf(settings).getNextStartedActivityForResult();
		// The picker is started for a result with request code 5 and opens at the current base
		// folder.
		assertEquals(5, picked.requestCode);
		assertEquals(Wallpapers.baseFolder, picked.intent.getStringExtra("openAt"));
		FileManager fm = Robolectric.buildActivity(FileManager.class, picked.intent).setup().get();
		// The listing is loaded by an AsyncTask, so checks wait for it to finish.
		waitFor(() -> fm.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		return fm;
	}

	static void waitForListing(FileManager fm) {
		waitFor(() -> fm.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	static void quickAction(FileManager fm, int item) {
		// Tapping the path view opens a quick-action popup. Item 0 creates a folder and item 1
		// renames one, and choosing an item closes the popup.
		fm.currentPathView.performClick();
		PopupWindow popup = shadowOf(fm.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((android.view.ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(item).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Types the name, presses create and reports whether the given message view became visible.
	 */
	static boolean nameCheck(Dialog dialog, String name, int messageId) {
		((EditText) dialog.findViewById(R.id.file_manager_create_new_folder_field)).setText(name);
		dialog.findViewById(R.id.file_manager_button_create_new_folder).performClick();
		return dialog.findViewById(messageId).getVisibility() == android.view.View.VISIBLE;
	}

	@Test
	public void theFolderPickerListsCreatesRenamesAndSelects() throws IOException {
		openSettings();
		String root = android.os.Environment.getExternalStorageDirectory().getPath();
		new File(Wallpapers.baseFolder, "bb").mkdirs();
		writeFile(new File(Wallpapers.baseFolder, "a.txt"));
		FileManager fm = openPicker();
		assertEquals(root + "/Love Heart Wallpapers", fm.currentPathView.getText().toString());
		// Three entries, with the plain file last.
		assertEquals(java.util.Arrays.asList("bb", "Love Heart Wallpapers", "a.txt"), fm.folderNames);
		assertEquals(3, fm.fileAdapter.getCount());

		// Entering the empty "bb" folder shows "Empty folder", and Back returns to the three-entry
		// listing.
		tap(fm.folderList, 0);
		waitForListing(fm);
		assertEquals(root + "/Love Heart Wallpapers/bb", fm.currentPathView.getText().toString());
		assertEquals("Empty folder", fm.emptyFolderView.getText().toString());
		fm.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		waitForListing(fm);
		assertEquals(3, fm.folderNames.size());

		quickAction(fm, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A one-letter name is invalid, and an existing name shows the exists message, which hides
		// the invalid-name message.
		assertTrue(nameCheck(dialog, "a", R.id.file_manager_incorrect_folder_name_message));
		assertTrue(nameCheck(dialog, "bb", R.id.file_manager_folder_name_exist_message));
		assertFalse(dialog.findViewById(R.id.file_manager_incorrect_folder_name_message).isShown());
		// A valid new name creates the folder and moves the picker into it.
		nameCheck(dialog, "new_one", R.id.file_manager_folder_name_exist_message);
		waitForListing(fm);
		assertEquals(root + "/Love Heart Wallpapers/new_one", fm.currentPathView.getText().toString());

		quickAction(fm, 1);
		dialog = ShadowDialog.getLatestDialog();
		// Renaming the current folder: a name with a space is rejected, then "renamed" replaces
		// "new_one" on disk.
		assertTrue(nameCheck(dialog, "bad name", R.id.file_manager_incorrect_folder_name_message));
		nameCheck(dialog, "renamed", R.id.file_manager_folder_name_exist_message);
		assertTrue(new File(Wallpapers.baseFolder, "renamed").isDirectory());

		fm.findViewById(R.id.button_select_folder_file_manager).performClick();
		assertTrue(fm.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
		// Select returns RESULT_OK with the current path.
		assertEquals(root + "/Love Heart Wallpapers/renamed", shadowOf(fm).getResultIntent().getStringExtra("wallpapersLocation"));
	}

	@Test
	public void backAtTheTopOfThePickerChangesNothing() {
		openSettings();
		FileManager fm = openPicker();
		// The first Back climbs to the top, leaving no path segments. A second Back returns a
		// fixed marker string instead of a path.
		fm.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		waitForListing(fm);
		assertTrue(fm.pathSegments.isEmpty());
		fm.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("no_set_unhide_folder_remain_default", shadowOf(fm).getResultIntent().getStringExtra("wallpapersLocation"));
		String before = Wallpapers.baseFolder;
		// Feeding that marker back to the settings must leave baseFolder unchanged.
		shadowOf(settings).callOnActivityResult(5, Activity.RESULT_OK, shadowOf(fm).getResultIntent());
		assertEquals(before, Wallpapers.baseFolder);
	}

	@Test
	public void aNewFolderGetsTheSavedAndFavouriteWallpapers() throws IOException {
		openSettings();
		String oldBase = Wallpapers.baseFolder;
		File saved = new File(Wallpapers.myWallpapersFolder, "1.jpg");
		writeFile(saved);
		String target = android.os.Environment.getExternalStorageDirectory().getPath() + "/target";
		new File(target).mkdirs();
		// The target is registered with 1000 free and available blocks, so there is room for the
		// move.
		ShadowStatFs.registerStats(target, 1000, 1000, 1000);
		shadowOf(settings).callOnActivityResult(5, Activity.RESULT_OK,
				new Intent().putExtra("wallpapersLocation", target));
		waitFor(() -> target.equals(Wallpapers.baseFolder));
		assertTrue(new File(target, "Love Heart Wallpapers/My Love Heart Wallpapers/1.jpg").isFile());
		// The move copies the saved wallpapers into the new base and removes the old app folder.
		// It also stores the new base in preferences, updates the summary and moves
		// favoritesFolder.
		assertFalse(new File(oldBase, "Love Heart Wallpapers").exists());
		assertEquals(target, settings.getSharedPreferences("Love%20heart Wallpapers", 0).getString("baseFolder", null));
		assertEquals("The Love Heart Wallpapers folder is in " + target, summary("browseForFolder"));
		assertEquals(new File(target, "Love Heart Wallpapers/Favorite Love Heart Wallpapers"), Wallpapers.favoritesFolder);
	}

	@Test
	public void aFolderWithoutRoomAsksBeforeLosingTheWallpapers() throws IOException {
		openSettings();
		writeFile(new File(Wallpapers.favoritesFolder, "1.jpg"));
		String target = android.os.Environment.getExternalStorageDirectory().getPath() + "/small";
		new File(target).mkdirs();
		// Registered with one block and none free, so the move asks first.
		ShadowStatFs.registerStats(target, 1, 0, 0);
		shadowOf(settings).callOnActivityResult(5, Activity.RESULT_OK,
				new Intent().putExtra("wallpapersLocation", target));
		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("There is not enough space"));
		// Accepting still switches the base, but the favourite is not carried over.
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> target.equals(Wallpapers.baseFolder));
		assertFalse(new File(target, "Love Heart Wallpapers/Favorite Love Heart Wallpapers/1.jpg").exists());
	}

	@Test
	public void moveFilesCopiesPairsSkipsMissingOnesAndDeletesTheLast() throws IOException {
		openSettings();
		File base = new File(android.os.Environment.getExternalStorageDirectory(), "move");
		writeFile(new File(base, "old/my/1.jpg"));
		writeFile(new File(base, "old/keep.txt"));
		MoveFilesTask task = new MoveFilesTask(settings, base.getPath() + "/new");
		// Entries are taken as source/destination pairs. The missing pair is skipped, and the odd
		// last entry "old" is deleted along with keep.txt.
		assertTrue(task.moveFiles(new File[] {new File(base, "old/my"), new File(base, "new/my"),
				new File(base, "old/missing"), new File(base, "new/missing"), new File(base, "old")}));
		assertArrayEquals(new String[] {"my"}, new File(base, "new").list());
		assertTrue(new File(base, "new/my/1.jpg").isFile());
		assertFalse(new File(base, "old").exists());
	}

	@Test
	public void aBrokenOffDownloadOrAMissingFolderCountsNoFavourite() throws IOException {
		openSettings();
		String favourite = Wallpapers.mirrors[0] + "320x480/Roses/2.jpg";
		Wallpapers.favorites.add(favourite);
		// The chunk header announces 0x400 (1024) bytes but only 100 follow, so the download is
		// cut short.
		try (ServerSocket broken = answering("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "x".repeat(100))) {
			proxyTo(broken.getLocalPort());
			clickPreference("downloadFavs");
			// The cut-short download counts as no favourite and leaves no file behind.
			waitFor(() -> summary("downloadFavs").startsWith("0 of 1"));
		}
		assertFalse(new File(Wallpapers.favoritesFolder, Wallpapers.fileNameFor(favourite) + ".jpg").exists());

		FileUtils.deleteDirectory(Wallpapers.favoritesFolder);
		// With the favourites folder gone, a fresh settings screen still counts 0 of the 1
		// favourite.
		settings = Robolectric.buildActivity(AboutTimePreference.class).setup().get();
		assertTrue(summary("downloadFavs").startsWith("0 of 1"));
	}

	@Test
	public void aPopupGivenNewContentNumbersItsItemsAgain() {
		// No assertion: this passes as long as adding an item after setContentLayout does not
		// throw.
		QuickActionPopup popup = new QuickActionPopup(openSettings());
		popup.addActionItem(new ActionItem());
		popup.addActionItem(new ActionItem());
		popup.setContentLayout(R.layout.popup);
		popup.addActionItem(new ActionItem());
	}

	@Test
	public void folderNamesNeedLettersOrDigitsAtBothEnds() {
		FileManager fm = new FileManager();
		// Valid names have a letter or digit at each end and only letters, digits or underscores
		// between, so a single character fails.
		for (String good : new String[] {"ab", "a_b", "Wall2_papers"}) assertTrue(good, fm.isValidFolderName(good));
		for (String bad : new String[] {"a", "_ab", "ab_", "a-b", "a b", ""}) assertFalse(bad, fm.isValidFolderName(bad));
	}

	@Test
	public void theChangerDownloadsFavouritesSchedulesAndFollowsItsSettings() {
		openSettings();
		String favourite = Wallpapers.mirrors[0] + "320x480/Roses/1.jpg";
		Wallpapers.favorites.add(favourite);
		// Turning the changer on downloads the favourite and schedules an ELAPSED_REALTIME_WAKEUP
		// alarm every 600000 ms, the 10 minutes shown in the summary.
		clickPreference("wallpaperChanger");
		waitFor(() -> summary("downloadFavs").startsWith("1 of 1"));
		assertTrue(new File(Wallpapers.favoritesFolder, Wallpapers.fileNameFor(favourite) + ".jpg").isFile());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(600000, alarm.interval);

		ListPreference time = (ListPreference) settings.findPreference("changeTime");
		// A value of "3600" becomes an interval of 3600000 ms, shown as "1 hour".
		time.getOnPreferenceChangeListener().onPreferenceChange(time, "3600");
		assertEquals("Change every 1 hour", summary("changeTime"));
		assertEquals(3600000, alarms().peekNextScheduledAlarm().interval);
		ListPreference crop = (ListPreference) settings.findPreference("cropType");
		crop.getOnPreferenceChangeListener().onPreferenceChange(crop, "left");
		assertEquals("Crop: Left", summary("cropType"));

		// A second click unchecks the changer and leaves no alarm scheduled.
		clickPreference("wallpaperChanger");
		assertFalse(((CheckBoxPreference) settings.findPreference("wallpaperChanger")).isChecked());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// showNotice opens a dialog with the changer notice string.
		clickPreference("showNotice");
		assertEquals(settings.getString(R.string.preference_wallpaper_changer_notice),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
