/*
 * Checks CropImage's frame arithmetic and its crop output. frameFor gives the largest rectangle of
 * the output's aspect, centred in the image, and moveFrame shifts that frame while keeping it
 * inside the image. cropAndScale's last two flags decide whether the crop is stretched to the
 * output size.
 */
package com.alsavio.loveheart.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
	@Test
	public void theFrameIsTheLargestOfItsAspectCentredAndStaysInsideWhenMoved() {
		// A 480x1200 image with an 480:800 aspect keeps the full width and is centred vertically
		// at (1200-800)/2=200.
		assertEquals(new Rect(0, 200, 480, 1000), CropImage.frameFor(480, 1200, 480, 800));
		// A 1000x800 image keeps the full height, with x=(1000-480)/2=260.
		assertEquals(new Rect(260, 0, 740, 800), CropImage.frameFor(1000, 800, 480, 800));
		Rect frame = CropImage.frameFor(1000, 800, 480, 800);
		CropImage.moveFrame(frame, 100, 50, 1000, 800);
		assertEquals(new Rect(360, 0, 840, 800), frame);
		// A shift of 360 + 900 would reach 1740, so the frame is clamped to the right edge at
		// 520..1000.
		CropImage.moveFrame(frame, 900, 0, 1000, 800);
		assertEquals(new Rect(520, 0, 1000, 800), frame);
		CropImage.moveFrame(frame, -2000, 0, 1000, 800);
		assertEquals(new Rect(0, 0, 480, 800), frame);
	}

	@Test
	public void theCropIsScaledToTheOutputOnlyWhenAllowed() {
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		Rect left = new Rect(0, 0, 100, 100);
		Bitmap out = CropImage.cropAndScale(source, left, 300, 300, true, true);
		assertEquals(300, out.getWidth());
		assertEquals(Color.BLUE, out.getPixel(5, 5));
		// Without the last flag, the 100x100 crop sits unscaled at 100..200 in the middle, so the
		// corner stays transparent.
		out = CropImage.cropAndScale(source, left, 300, 300, true, false);
		assertEquals(0, Color.alpha(out.getPixel(5, 5)));
		assertEquals(Color.BLUE, out.getPixel(150, 150));
		out = CropImage.cropAndScale(source, new Rect(0, 0, 200, 100), 50, 20, true, false);
		assertEquals(Color.BLUE, out.getPixel(0, 0));
		out = CropImage.cropAndScale(source, new Rect(0, 0, 200, 100), 50, 20, false, true);
		assertEquals(50, out.getWidth());
		assertEquals(Color.BLUE, out.getPixel(49, 19));
	}
}
