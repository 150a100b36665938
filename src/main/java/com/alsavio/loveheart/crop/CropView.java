/*
 * Draws the bitmap scaled uniformly to fit and centred, then strokes the crop frame in bitmap
 * coordinates. Drag moves become frame offsets through CropImage.moveFrame, which keeps the frame
 * inside the bitmap. Until setImage is called, drawing and touches do nothing.
 */
package com.alsavio.loveheart.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with the crop frame over it; dragging moves the frame.
 */
public class CropView extends View {
	Bitmap bitmap;
	Rect frame;
	private final Paint framePaint = new Paint();
	private float lastX, lastY;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xffffcc00);
	}

	void setImage(Bitmap bitmap, Rect frame) {
		this.bitmap = bitmap;
		this.frame = frame;
		invalidate();
	}

	private float fitScale() {
		// This is the smaller of the two ratios: a 640x480 bitmap in a 320x480 view gives min(0.5,
		// 1.0) = 0.5.
		return Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		float s = fitScale();
		canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
		canvas.scale(s, s);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The canvas is already scaled by s, so dividing by s keeps the outline about 3 screen
		// pixels wide.
		framePaint.setStrokeWidth(3 / s);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) return false;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float s = fitScale();
			// Screen deltas are divided by s to turn them into bitmap pixels: with s = 0.5, a
			// 10-pixel drag moves the frame 20.
			CropImage.moveFrame(frame, (int) ((event.getX() - lastX) / s), (int) ((event.getY() - lastY) / s), bitmap.getWidth(), bitmap.getHeight());
			invalidate();
		}
		// The last point is stored on every event, including the first touch, so the first move is
		// measured from where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
