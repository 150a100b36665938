/*
 * Runs WallpaperChangeService the way an alarm would, against favourite JPGs drawn in colour
 * bands, and reads the result back from the shadow WallpaperManager. The tests check that
 * successive runs step through the favourites and wrap, and that the cropType setting picks which
 * part of a wide image is used. They also check that the service stops itself when there are no
 * favourites, and that WallpaperScheduler sets the alarm one interval after the last run, or at
 * once when that time has passed.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The changer as the alarm starts it: in a fresh process, with no Wallpapers before it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperChangeServiceTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
	File favourites;

	@Before
	public void freshProcess() {
		// Clears static Wallpapers state so nothing from an earlier test carries over, matching
		// the fresh-process start the class describes.
		Wallpapers.appName = null;
		File base = new File(app.getFilesDir(), "base");
		// Points the baseFolder preference at a private folder, and the favourites folder is then
		// created beneath it.
		app.getSharedPreferences("Love%20heart Wallpapers", 0).edit().putString("baseFolder", base.getPath()).commit();
		favourites = new File(base, "Love Heart Wallpapers/Favorite Love Heart Wallpapers");
		favourites.mkdirs();
	}

	/** A 1600x800 JPG in vertical bands of the given colours. */
	void image(String name, int... colors) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// With two colours each band is 800 wide: red covers x 0 to 799 and blue covers x 800 to
		// 1599. With three colours integer division gives 533, which leaves the last column
		// unpainted.
		int band = 1600 / colors.length;
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			new Canvas(bitmap).drawRect(i * band, 0, (i + 1) * band, 800, paint);
		}
		try (FileOutputStream out = new FileOutputStream(new File(favourites, name))) {
			// Quality 100 keeps the band colours close to pure, so the threshold test in tone()
			// still reads them after JPEG compression.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	Bitmap change() {
		Bitmap before = wallpaper();
		Robolectric.buildService(WallpaperChangeService.class).create();
		// Compares bitmap references, waiting until a new wallpaper object appears, since the
		// change may finish after create() returns.
		AppHarness.waitFor(() -> wallpaper() != before);
		return wallpaper();
	}

	Bitmap wallpaper() {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	static int tone(int pixel) {
		// Classifies a pixel by the first channel above 128, checked in the order red, green,
		// blue; a pixel with none above 128 counts as black. This makes small JPEG colour shifts
		// harmless.
		return Color.red(pixel) > 128 ? Color.RED : Color.green(pixel) > 128 ? Color.GREEN : Color.blue(pixel) > 128 ? Color.BLUE : Color.BLACK;
	}

	@Test
	public void eachRunTakesTheNextFavouriteAndWraps() throws IOException {
		image("a.jpg", Color.RED);
		image("b.jpg", Color.GREEN);
		image("c.jpg", Color.BLUE);
		int[] tones = new int[4];
		for (int i = 0; i < 4; i++) {
			Bitmap set = change();
			// The runs record indexes 0, 1, 2, and then 0 again on the fourth run, which is the
			// wrap.
			assertEquals(i % 3, settings.getInt("lastFavorite", -1));
			assertEquals(640, set.getWidth());
			assertEquals(470, set.getHeight());
			// Samples the centre of the 640x470 result.
			tones[i] = tone(set.getPixel(320, 235));
		}
		// Only asks that the three files each appear once per cycle and that the fourth run
		// repeats the first, not which file comes first.
		assertEquals(3, java.util.stream.IntStream.of(tones).limit(3).distinct().count());
		assertEquals(tones[0], tones[3]);
	}

	@Test
	public void theCropTypeChoosesThePartOfTheImage() throws IOException {
		image("a.jpg", Color.RED, Color.BLUE);
		settings.edit().putBoolean("wallpaperScroll", false).commit();
		String[] types = {"left", "right", "center", "nocrop"};
		// For nocrop the middle sample is taken at y=10, near the top edge, and must read black
		// rather than either image colour.
		int[][] expected = {{Color.RED, Color.RED, Color.RED}, {Color.BLUE, Color.BLUE, Color.BLUE},
				{Color.RED, Color.RED, Color.BLUE}, {Color.RED, Color.BLACK, Color.BLUE}};
		for (int i = 0; i < types.length; i++) {
			settings.edit().putString("cropType", types[i]).commit();
			Bitmap set = change();
			assertEquals(320, set.getWidth());
			int[] found = {tone(set.getPixel(10, 235)), tone(set.getPixel(160, i == 3 ? 10 : 235)), tone(set.getPixel(310, 235))};
			// The crop type is the failure message, so a mismatch names the type that broke.
			assertEquals(types[i], java.util.Arrays.toString(expected[i]), java.util.Arrays.toString(found));
		}
	}

	@Test
	public void withNoFavouritesItStops() {
		// The favourites folder from freshProcess exists but holds no images.
		WallpaperChangeService service = Robolectric.buildService(WallpaperChangeService.class).create().get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void theNextAlarmIsDueAnIntervalAfterTheLastRun() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Advancing one hour (3600000 ms) keeps now - 700000 above zero.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		long now = SystemClock.elapsedRealtime();
		// A changeTime of "600" gives a 600000 ms interval. The last run was 100000 ms ago, so the
		// next alarm falls at now + 500000.
		settings.edit().putBoolean("wallpaperChanger", true).putString("changeTime", "600").putLong("wallpaperChangerLastRun", now - 100000).commit();
		WallpaperScheduler.scheduleWallpaperChange(app);
		assertEquals(now + 500000, alarms.peekNextScheduledAlarm().triggerAtTime);
		// A last run 700000 ms ago is already overdue, so the alarm is set for now instead of a
		// time in the past.
		settings.edit().putLong("wallpaperChangerLastRun", now - 700000).commit();
		WallpaperScheduler.scheduleWallpaperChange(app);
		assertEquals(now, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(600000, alarms.peekNextScheduledAlarm().interval);
		// Turning the changer off must remove the scheduled alarm.
		settings.edit().putBoolean("wallpaperChanger", false).commit();
		WallpaperScheduler.scheduleWallpaperChange(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Confirms the clock really moved, so the times used above were not built on a zero clock.
		assertNotEquals(0, now);
	}
}
