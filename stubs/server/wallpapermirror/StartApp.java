// The host's part of the README's start command, under Robolectric (the Android host here): starts
// the mirror stand-in, launches the manifest's launcher activity with the JVM's proxy settings
// pointing at it, runs the main looper until the first screen is filled, saves a screenshot to
// target/screenshot.png and prints the texts shown on screen. Not part of the test run.
package wallpapermirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		WallpaperServer server = new WallpaperServer(new File("stubs/data"), 0);
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// fills the native runtime's JNI class table on this thread before the app's loader
			// threads race to do it (see AppHarness)
			BitmapFactory.decodeFile("stubs/data/images/Roses/1.jpg");
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			View root = activity.getWindow().getDecorView();
			long end = System.currentTimeMillis() + 30000;
			long filledAt = 0;
			while (System.currentTimeMillis() < end && (filledAt == 0 || System.currentTimeMillis() < filledAt + 3000)) {
				shadowOf(Looper.getMainLooper()).idle();
				if (filledAt == 0 && shownListFilled(root)) filledAt = System.currentTimeMillis();
				Thread.sleep(50);
			}
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(shot));
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Shown on screen:");
			printTexts(root);
			System.out.println("Screenshot: target/screenshot.png");
		} finally {
			server.stop();
		}
	}

	static boolean shownListFilled(View view) {
		if (view instanceof AbsListView && view.isShown() && ((AbsListView) view).getChildCount() > 0) return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shownListFilled(((ViewGroup) view).getChildAt(i))) return true;
		return false;
	}

	static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
