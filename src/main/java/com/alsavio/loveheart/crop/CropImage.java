package com.alsavio.loveheart.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alsavio.loveheart.R;
import com.alsavio.loveheart.Wallpapers;
import com.alsavio.loveheart.WallpaperScheduler;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Crop screen: shows the original image with a movable frame of aspectX:aspectY. Save crops the
 * frame, scales it to outputX x outputY and sets it as the wallpaper.
 */
public class CropImage extends Activity implements View.OnClickListener {
	CropView cropView;
	Bitmap bitmap;
	int aspectX, aspectY, outputX, outputY;
	boolean scale, scaleUpIfNeeded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropView) findViewById(R.id.crop_view);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		aspectX = extras.getInt("aspectX", 1);
		aspectY = extras.getInt("aspectY", 1);
		outputX = extras.getInt("outputX");
		outputY = extras.getInt("outputY");
		scale = extras.getBoolean("scale");
		scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded");
		new Thread(this::loadImage).start();
	}

	/** Fetches the original into the cache folder; when that fails, the cached screen-size copy. */
	void loadImage() {
		Bundle extras = getIntent().getExtras();
		String original = extras.getString("original");
		File originalFile = new File(extras.getString("cacheDir"), Wallpapers.fileNameFor(original));
		try {
			WallpaperScheduler.copyToFile(new URL(original).openStream(), originalFile);
			bitmap = loadBitmap(originalFile);
		} catch (IOException e) {
			try {
				bitmap = loadBitmap(new File(getIntent().getData().getPath()));
			} catch (IOException e2) {
				bitmap = null;
			}
		}
		runOnUiThread(this::showImage);
	}

	void showImage() {
		if (bitmap == null) {
			Toast.makeText(this, "No image, please reload", Toast.LENGTH_LONG).show();
			finish();
		} else cropView.setImage(bitmap, frameFor(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.crop_save && bitmap != null) {
			try {
				setWallpaper(cropAndScale(bitmap, cropView.frame, outputX, outputY, scale, scaleUpIfNeeded));
			} catch (IOException e) {
				Toast.makeText(this, "Could not set the wallpaper", Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}

	/** The largest frame of aspectX:aspectY inside a width x height image, centred. */
	static Rect frameFor(int width, int height, int aspectX, int aspectY) {
		int w = width, h = (int) ((long) width * aspectY / aspectX);
		if (h > height) {
			h = height;
			w = (int) ((long) height * aspectX / aspectY);
		}
		int left = (width - w) / 2, top = (height - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/** Moves the frame by dx, dy, kept inside a width x height image. */
	static void moveFrame(Rect frame, int dx, int dy, int width, int height) {
		int left = Math.max(0, Math.min(frame.left + dx, width - frame.width()));
		int top = Math.max(0, Math.min(frame.top + dy, height - frame.height()));
		frame.offsetTo(left, top);
	}

	/**
	 * Draws the frame of source into an outputX x outputY bitmap: scaled to fill it when scale is
	 * set and the frame covers the output or scaleUpIfNeeded allows growing it, otherwise at its
	 * own size, centred.
	 */
	static Bitmap cropAndScale(Bitmap source, Rect frame, int outputX, int outputY, boolean scale, boolean scaleUpIfNeeded) {
		Bitmap out = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
		Rect target = new Rect(0, 0, outputX, outputY);
		boolean covers = frame.width() >= outputX && frame.height() >= outputY;
		if (!scale || !(covers || scaleUpIfNeeded)) {
			target.set(0, 0, frame.width(), frame.height());
			target.offset((outputX - frame.width()) / 2, (outputY - frame.height()) / 2);
		}
		new Canvas(out).drawBitmap(source, frame, target, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** The screen's width (true) or height in pixels; a scrolling wallpaper is widened by the caller. */
	public static int getScreenDimension(Context context, boolean width, boolean scroll) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return width ? dm.widthPixels : dm.heightPixels;
	}

	public static Bitmap loadBitmap(File file) throws IOException {
		Bitmap b = BitmapFactory.decodeFile(file.getPath());
		if (b == null) throw new IOException("Cannot decode " + file);
		return b;
	}
}
