/*
 * Robolectric tests of browsing in Wallpapers against the local WallpaperServer started by
 * AppHarness. They cover tags opening category lists, categories filling the thumbnail grid,
 * thumbnails opening the full image, search, the grid/list switch, the top bar, back navigation,
 * pause and resume, and the folder choices per screen size. Each step that starts a task is
 * followed by settle or waitFor, so assertions see the finished result.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppHarness {
	String title() {
		return ((TextView) w.findViewById(R.id.main_category_title)).getText().toString();
	}

	String label(int position) {
		// A fresh row view is built from the side adapter, so the label reflects the adapter's
		// data even for rows that are not on screen.
		View row = adapter(sideView()).getView(position, null, sideView());
		return ((TextView) row.findViewById(R.id.text_category)).getText().toString();
	}

	void openTag(String tag) {
		// Tags are looked up exactly as stored in tagNames, so a tag with an encoded space must be
		// given in its %20 form.
		tap(categoryView(), java.util.Arrays.asList(w.tagNames).indexOf(tag));
		settle();
	}

	Bitmap shownImage() {
		return ((BitmapDrawable) w.bigImage.getDrawable()).getBitmap();
	}

	@Test
	public void aTagShowsItsCategoriesAndTodayItsDays() {
		start();
		openTag("Nature");
		// Flipper child 1 is the category list screen. In these tests 0 is the tag screen, 2 the
		// thumbnail grid and 3 the full image.
		assertEquals(1, w.flipper.getDisplayedChild());
		assertEquals("Nature", title());
		assertArrayEquals(new String[] {"Sunsets", "Forests", "Oceans"}, w.categoryIds);
		assertEquals("Sunsets (6) new!", label(0));
		assertEquals("Forests (5)", label(1));

		openTag("1.Today's%20wallpapers");
		assertEquals("1.Today's wallpapers", title());
		DateFormat df = DateFormat.getDateInstance();
		// Days are listed newest first. They are formatted with the default DateFormat, so the
		// expected labels are built the same way.
		assertArrayEquals(new String[] {df.format(new GregorianCalendar(2026, 11, 16).getTime()),
				df.format(new GregorianCalendar(2026, 11, 15).getTime()), df.format(new GregorianCalendar(2026, 11, 14).getTime())}, w.categoryIds);
		assertTrue(label(0).endsWith(" new!"));
		openCategory(0);
		assertEquals(Wallpapers.currentUrl + w.gridFolder + "today/3/1.jpg", w.thumbUrls[0]);
	}

	@Test
	public void aCategoryFillsTheThumbnailGridAndScrollingPreloads() {
		start();
		openCategory(0);
		assertEquals(2, w.flipper.getDisplayedChild());
		assertEquals(6, w.mainGrid.getAdapter().getCount());
		assertEquals(Wallpapers.currentUrl + Wallpapers.gridFolder + "Red%20Hearts/1.jpg", w.thumbUrls[0]);
		assertEquals(Wallpapers.currentUrl + Wallpapers.sizeFolder + "Red%20Hearts/1.jpg", w.imageUrls[0]);
		SquareImageView first = (SquareImageView) w.mainGrid.getAdapter().getView(0, null, w.mainGrid);
		// Thumbnails load on background threads, so the test waits until the view holds the
		// 140-pixel-wide bitmap from the small2/ folder.
		waitFor(() -> ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 140);
		assertEquals("small2/", Wallpapers.gridFolder);
		assertTrue(new java.io.File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(w.thumbUrls[0])).exists());

		// The URL list is stretched to twelve entries so that a scroll showing items 4 and 5 has
		// six more after it to preload. The wait is on the last of them, index 11.
		String[] more = java.util.Arrays.copyOf(w.thumbUrls, 12);
		for (int i = 6; i < 12; i++) more[i] = Wallpapers.currentUrl + Wallpapers.gridFolder + "Oceans/" + (i - 5) + ".jpg";
		w.thumbUrls = more;
		PageScrollListener scroll = new PageScrollListener(w);
		scroll.onScroll(w.mainGrid, 4, 2, 12);
		scroll.onScrollStateChanged(w.mainGrid, 0);
		waitFor(() -> new java.io.File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(more[11])).exists());
		// Index 6, the first URL past the visible ones, must be cached as well.
		assertTrue(new java.io.File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(more[6])).exists());
	}

	@Test
	public void aListOfFourOrFewerImagesAsksToConnect() {
		start();
		openTag("Space");
		// This category is expected to hold four or fewer images, so the app stays on the list
		// screen and shows a connect toast.
		openCategory(1);
		assertEquals(1, w.flipper.getDisplayedChild());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please connect to the internet"));
	}

	@Test
	public void aThumbnailOpensTheFullImageAndNextPreviousWrap() {
		start();
		openCategory(0);
		// Index 5 is the last of six images, so next wraps to 0 and previous from 0 wraps back to
		// 5.
		openImage(5);
		assertEquals(3, w.flipper.getDisplayedChild());
		assertEquals(5, w.imageIndex);
		assertTrue(w.imageLoaded);
		assertEquals("320x480/", Wallpapers.sizeFolder);
		assertEquals(160, shownImage().getWidth());
		assertFalse(((android.widget.CheckBox) w.findViewById(R.id.image_is_favorite)).isChecked());
		click(R.id.next_image);
		settle();
		assertEquals(0, w.imageIndex);
		click(R.id.prev_image);
		settle();
		assertEquals(5, w.imageIndex);
		click(R.id.prev_image);
		settle();
		assertEquals(4, w.imageIndex);
	}

	@Test
	public void anImageThatFailsShowsRetryThatLoadsItAgain() throws Exception {
		start();
		openCategory(0);
		// With the proxy pointed at a port nothing listens on, the image fetch fails and the retry
		// button should replace the image.
		proxyTo(closedPort());
		openImage(2);
		assertFalse(w.imageLoaded);
		assertTrue(shown(w.bigImageRetryButton));
		assertFalse(shown(w.bigImage));
		// The proxy is restored before the retry click, so the reload of the same imageIndex can
		// succeed.
		proxyTo(server.port());
		click(R.id.big_image_retry);
		settle();
		assertTrue(w.imageLoaded);
		assertFalse(shown(w.bigImageRetryButton));
		assertTrue(shown(w.bigImage));
	}

	@Test
	public void theTwentyFifthImageAsksForARating() {
		start();
		openCategory(0);
		// The counter is set one short, so opening a single image brings it to 25 and triggers the
		// rating dialog.
		w.imageCounter = 24;
		openImage(0);
		assertEquals(25, w.imageCounter);
		assertEquals("Do you want to support the app by leaving a comment or rating the app?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void searchListsMatchingCategories() {
		start();
		w.searchBox.setText("Hearts");
		// Typing alone runs the search. The title shows the lower-cased query, so the test waits
		// for that title.
		waitFor(() -> "Search: hearts".equals(title()));
		assertEquals(1, w.flipper.getDisplayedChild());
		assertArrayEquals(new String[] {"Red%20Hearts", "Pink%20Hearts"}, w.categoryIds);
		assertEquals("Red Hearts (6) new!", label(0));
		w.searchBox.setText("zebra");
		waitFor(() -> "Nothing found for: zebra".equals(title()));
		assertEquals(0, adapter(sideView()).getCount());
	}

	@Test
	public void searchWordsMustAllMatchANameOrATag() {
		start();
		CategorySearchTask search = new CategorySearchTask(w);
		// Every word must match a name or a tag, ignoring case. "new nature" leaves only Sunsets,
		// a partial word like "flow" still matches, and an empty query keeps all 11 categories.
		search.search("new nature");
		assertArrayEquals(new String[] {"Sunsets"}, w.categoryIds);
		search.search("HEARTS red");
		assertArrayEquals(new String[] {"Red%20Hearts"}, w.categoryIds);
		search.search("flow");
		assertArrayEquals(new String[] {"Roses", "Tulips"}, w.categoryIds);
		assertEquals(11, search.search("").getCount());
	}

	@Test
	public void theSwitchRebuildsTheCategoryScreensInTheOtherMode() {
		start();
		// Although setUpHost sets gridMode to true, the started app is expected to be in list mode
		// on the default screen.
		assertFalse(Wallpapers.gridMode);
		click(R.id.grid_list_switch);
		settle();
		assertTrue(Wallpapers.gridMode);
		// Switching drops the list view to null and creates the grid, while the flipper still
		// holds four children.
		assertNull(w.categoryList);
		assertNotNull(w.categoryGrid);
		assertEquals(7, adapter(w.categoryGrid).getCount());
		assertEquals(1, w.flipper.getDisplayedChild());
		assertEquals(4, w.flipper.getChildCount());
		click(R.id.grid_list_switch);
		settle();
		assertFalse(Wallpapers.gridMode);
		assertEquals(7, adapter(w.categoryList).getCount());
	}

	@Test
	@Config(qualifiers = "w320dp-h320dp")
	public void theTopBarShowsAtTheTopOfTheCategoryListAndHidesOnScroll() {
		start();
		View bar = w.findViewById(R.id.topBar);
		assertFalse(shown(bar));
		// Back on the first screen reveals the bar and scrolls the flipper up by its height;
		// scrolling the list to row 3 hides the bar again.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor(() -> shown(bar));
		assertEquals(-w.topBarHeight, w.topBarOffset);
		waitFor(() -> w.flipper.getScrollY() == -w.topBarHeight);
		w.categoryList.setSelection(3);
		waitFor(() -> !shown(bar) && w.flipper.getScrollY() == 0);
	}

	@Test
	public void backStepsThroughTheScreensAndAsksBeforeExiting() {
		start();
		openCategory(0);
		openImage(0);
		// From the image screen, each back press goes down one screen.
		int[] expected = {2, 1, 0};
		for (int child : expected) {
			w.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertEquals(child, w.flipper.getDisplayedChild());
		}
		// On screen 0, back is consumed and only opens the exit question; the activity keeps
		// running.
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(w.isFinishing());

		openCategory(0);
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_categories));
		assertEquals(0, w.flipper.getDisplayedChild());
	}

	@Test
	public void pauseReleasesTheImageAndResumeLoadsItAgain() {
		start();
		openCategory(0);
		openImage(1);
		Bitmap before = w.currentBitmap;
		// pause recycles the shown bitmap, so resume has to load a new one and display it.
		controller.pause();
		assertTrue(Wallpapers.paused);
		assertTrue(before.isRecycled());
		controller.resume();
		settle();
		assertFalse(Wallpapers.paused);
		assertNotNull(w.currentBitmap);
		assertFalse(w.currentBitmap.isRecycled());
		assertEquals(w.currentBitmap, shownImage());
	}

	/**
	 * Changes the reported display size and the mode so the size logic can be called directly,
	 * without restarting the activity.
	 */
	void screen(int width, int height, boolean gridMode) {
		ShadowDisplay display = shadowOf(w.getWindowManager().getDefaultDisplay());
		display.setWidth(width);
		display.setHeight(height);
		Wallpapers.gridMode = gridMode;
	}

	@Test
	public void theSizeFolderIsTheFirstSizeThatCoversTheScreenTwiceAsWide() {
		start();
		// The expected folder for 800x480 equals the one for 480x800, so orientation does not
		// change the choice. The two largest screens keep grid mode, while the smaller ones turn
		// it off.
		int[][] screens = {{240, 320}, {480, 800}, {800, 480}, {540, 960}, {720, 1280}};
		String[] folders = {"240x320/", "480x800/", "480x800/", "600x1024/", "600x1024/"};
		boolean[] grid = {false, false, false, true, true};
		for (int i = 0; i < screens.length; i++) {
			screen(screens[i][0], screens[i][1], true);
			w.computeSizeFolder();
			assertEquals(folders[i], Wallpapers.sizeFolder);
			assertEquals(grid[i], Wallpapers.gridMode);
		}
	}

	@Test
	public void thumbnailFoldersAndColumnsFollowTheShortSideAndTheMode() {
		start();
		int[][] screens = {{240, 320}, {320, 240}, {480, 800}, {800, 1280}};
		String[] gridFolders = {"small/", "small/", "small2/", "small3/"};
		String[] listFolders = {"small2/", "small2/", "small3/", "small4/"};
		// Requested column widths in pixels. The short side decides, so 240x320 and 320x240 give
		// the same values.
		int[] columns = {70, 70, 140, 190};
		for (int i = 0; i < screens.length; i++) {
			screen(screens[i][0], screens[i][1], true);
			w.setupCategoryViews();
			assertEquals(gridFolders[i], Wallpapers.gridFolder);
			assertEquals(listFolders[i], Wallpapers.listFolder);
			assertEquals(columns[i], w.mainGrid.getRequestedColumnWidth());
			screen(screens[i][0], screens[i][1], false);
			w.setupCategoryViews();
			// In list mode, listFolder is expected to be small/ for each of these screens.
			assertEquals("small/", Wallpapers.listFolder);
		}
		// Rebuilding the views repeatedly must not add flipper children; the count stays at four.
		assertEquals(4, w.flipper.getChildCount());
	}

	@Test
	public void cacheFileNamesKeepHostAndPath() {
		String url = "http://mirror1.example/android/small/Roses/1.jpg";
		// The cache name is the decimal hashCode of the URL without its scheme, so a change in
		// either host or path changes the name.
		assertEquals(Integer.toString("//mirror1.example/android/small/Roses/1.jpg".hashCode()), Wallpapers.fileNameFor(url));
		assertNotEquals(Wallpapers.fileNameFor(url), Wallpapers.fileNameFor(url.replace("small/", "small2/")));
		assertNotEquals(Wallpapers.fileNameFor(url), Wallpapers.fileNameFor(url.replace("mirror1", "mirror2")));
	}
}
