/*
 * Robolectric tests for the full-image screen of Wallpapers and the CropImage activity it starts.
 * They cover setting a wallpaper through the crop, falling back to the cached file, saving,
 * favourites, sharing and downsampled decoding. openFirstImage and cropIntent bring the activity
 * to an opened image and record its URL in `url`. The file checks map that URL through
 * Wallpapers.fileNameFor into the cache, saved and favourites folders. CropImage's private bitmap
 * field is read by reflection to see which image the crop screen loaded.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.alsavio.loveheart.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class FullImageTest extends AppHarness {
	/**
	 * URL of the image under test. JUnit creates a new instance for each test method, so it never
	 * carries over between tests.
	 */
	String url;

	void openFirstImage() {
		start();
		openCategory(0);
		openImage(0);
		url = w.imageUrls[0];
	}

	Bitmap wallpaper() {
		// The system wallpaper held by the shadow WallpaperManager, or null until one is set.
		return shadowOf(WallpaperManager.getInstance(w)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	CropImage startCrop(Intent intent) {
		// setup() runs create through resume. The wait ends once the crop screen has either
		// finished or loaded its bitmap.
		ActivityController<CropImage> crop = Robolectric.buildActivity(CropImage.class, intent).setup();
		waitFor(() -> crop.get().isFinishing() || cropBitmap(crop.get()) != null);
		return crop.get();
	}

	/** The crop screen's intent, as set_button starts it on the first image. */
	Intent cropIntent() {
		openFirstImage();
		click(R.id.set_button);
		settle();
		// settle() lets the click's work complete before the started crop intent is taken.
		return shadowOf(w).getNextStartedActivity();
	}

	static Bitmap cropBitmap(CropImage crop) {
		try {
			// The bitmap is private in CropImage, so it is read reflectively. A missing field
			// surfaces as a RuntimeException.
			java.lang.reflect.Field f = CropImage.class.getDeclaredField("bitmap");
			f.setAccessible(true);
			return (Bitmap) f.get(crop);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void setAsWallpaperCropsTheOriginalAndSetsIt() {
		Intent intent = cropIntent();
		assertEquals(CropImage.class.getName(), intent.getComponent().getClassName());
		// The "original" extra carries the full-size URL, while the data URI points at the cached
		// copy.
		assertEquals("http://mirror1.example/android/Red%20Hearts/1.jpg", intent.getStringExtra("original"));
		assertEquals(Uri.fromFile(new File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(url))), intent.getData());

		CropImage crop = startCrop(intent);
		// A width of 480 shows the bitmap came from the original URL. The fallback test gets 320
		// from the cached file.
		assertEquals(480, cropBitmap(crop).getWidth());
		crop.findViewById(R.id.crop_cancel).performClick();
		assertTrue(crop.isFinishing());
		// Cancelling finishes the crop screen without setting a wallpaper.
		assertNull(wallpaper());

		crop = startCrop(intent);
		crop.findViewById(R.id.crop_save).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(480, wallpaper().getWidth());
		assertEquals(800, wallpaper().getHeight());
		int pixel = wallpaper().getPixel(240, 400);
		// The centre pixel must be strongly red and low on green, so the image content itself
		// reached the wallpaper.
		assertTrue(Color.red(pixel) > 100 && Color.green(pixel) < 60);
	}

	@Test
	public void theCropScreenFallsBackToTheCachedImage() throws Exception {
		Intent intent = cropIntent();
		// With the original unreachable, the crop screen uses the 320-wide cached file. Once that
		// file is deleted as well, it has nothing to show and finishes at once.
		proxyTo(closedPort());
		assertEquals(320, cropBitmap(startCrop(intent)).getWidth());
		new File(intent.getData().getPath()).delete();
		assertTrue(startCrop(intent).isFinishing());
	}

	@Test
	public void setAsWallpaperNeedsALoadedImageAndNoLoadRunning() {
		openFirstImage();
		// Without a loaded image, the set button only shows a toast.
		w.imageLoaded = false;
		click(R.id.set_button);
		assertEquals("No image, please reload", ShadowToast.getTextOfLatestToast());
		w.imageLoaded = true;
		// While a load is running, it shows a different toast, opens no progress dialog and starts
		// no crop.
		w.loading = true;
		click(R.id.set_button);
		assertEquals("Image loading in progress", ShadowToast.getTextOfLatestToast());
		assertFalse(w.progressDialog.isShowing());
		waitFor(() -> true);
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void saveCopiesTheCachedImageIntoMyFolder() {
		openFirstImage();
		File saved = new File(Wallpapers.myWallpapersFolder, Wallpapers.fileNameFor(url) + ".jpg");
		assertTrue(Wallpapers.myWallpapersFolder.getPath().endsWith("/Love Heart Wallpapers/My Love Heart Wallpapers"));
		click(R.id.save_button);
		assertTrue(saved.isFile());
		assertEquals("Saved wallpaper to " + Wallpapers.myWallpapersFolder.getPath(), ShadowToast.getTextOfLatestToast());
		// The copy is deleted so the menu's save can be shown writing it again, with the same byte
		// length as the cached file.
		saved.delete();
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		assertEquals(new File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(url)).length(), saved.length());
	}

	@Test
	public void theFavouriteBoxAddsAndRemovesTheImageEverywhere() {
		openFirstImage();
		CheckBox box = (CheckBox) w.findViewById(R.id.image_is_favorite);
		File file = new File(Wallpapers.favoritesFolder, Wallpapers.fileNameFor(url) + ".jpg");
		// Checking the box must put the URL in the static favorites set and the favourites store,
		// and copy the file into the favourites folder.
		box.performClick();
		settle();
		assertTrue(Wallpapers.favorites.contains(url));
		assertTrue(w.favoritesStore.loadNames().contains(url));
		assertTrue(file.isFile());

		// A newly created activity still sees the URL in the static set.
		Wallpapers again = Robolectric.buildActivity(Wallpapers.class).create().get();
		assertTrue(Wallpapers.favorites.contains(url));
		assertNotNull(again);

		box.performClick();
		settle();
		assertFalse(Wallpapers.favorites.contains(url));
		assertFalse(w.favoritesStore.loadNames().contains(url));
		assertFalse(file.exists());
	}

	@Test
	public void favouriteUpdatesReportTheirOutcome() {
		openFirstImage();
		CheckBox box = (CheckBox) w.findViewById(R.id.image_is_favorite);
		// Observed results of updateFavorite: 2 for adding, 3 for removing, 4 for removing in
		// favourites mode, and 1 once imageIndex is 9.
		FavoriteUpdateTask task = new FavoriteUpdateTask(w);
		box.setChecked(true);
		task.updateFavorite(new View[] {box});
		assertEquals(2, task.result);
		box.setChecked(false);
		task.updateFavorite(new View[] {box});
		assertEquals(3, task.result);
		w.favoritesMode = true;
		box.setChecked(true);
		task.updateFavorite(new View[] {box});
		box.setChecked(false);
		task.updateFavorite(new View[] {box});
		assertEquals(4, task.result);
		w.imageIndex = 9;
		task.updateFavorite(new View[] {box});
		assertEquals(1, task.result);
	}

	@Test
	public void theFavouritesGridShowsTheFavouritesFromTheMenuAndTheTag() {
		start();
		// With no favourites, the menu gives a toast and an empty grid.
		w.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorites));
		settle();
		assertEquals("No favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(0, w.mainGrid.getAdapter().getCount());

		w.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		openCategory(1);
		openImage(2);
		url = w.imageUrls[2];
		w.findViewById(R.id.image_is_favorite).performClick();
		settle();
		w.showCategories();
		// Tapping category row 1 lists only the one favourite. Its thumbnail URL is made by
		// swapping sizeFolder for gridFolder in the image URL.
		tap(categoryView(), 1);
		settle();
		assertEquals(2, w.flipper.getDisplayedChild());
		assertArrayEquals(new String[] {url}, w.imageUrls);
		assertEquals(url.replace(Wallpapers.sizeFolder, Wallpapers.gridFolder), w.thumbUrls[0]);
		openImage(0);
		assertEquals(3, w.flipper.getDisplayedChild());
		// Reopening the favourite from this grid shows its box already checked.
		assertTrue(((CheckBox) w.findViewById(R.id.image_is_favorite)).isChecked());
	}

	@Test
	public void shareSendsTheCachedImageThroughAChooser() {
		openFirstImage();
		click(R.id.share_this_image);
		settle();
		Intent chooser = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The share intent streams the cached file rather than the remote URL.
		assertEquals(Uri.fromFile(new File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(url))), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Picture from Love Heart Wallpapers", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void decodingHalvesWhileBothSidesStillReachTheScreen() throws Exception {
		start();
		// A 1920x1080 JPEG is written into the cache under the name that fileNameFor gives, so
		// loadBitmap decodes it from there.
		String big = Wallpapers.currentUrl + "big.jpg";
		Bitmap image = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(Wallpapers.cacheFolder, Wallpapers.fileNameFor(big)))) {
			image.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		Bitmap decoded = w.loadBitmap(big);
		assertTrue(w.imageLoaded);
		// 480x270 is a quarter of each side (1920/4, 1080/4), which is two halvings.
		assertEquals(480, decoded.getWidth());
		assertEquals(270, decoded.getHeight());
	}
}
