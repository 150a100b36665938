/*
 * Hides the top bar on any touch of its view and returns false, so the view still handles the
 * touch.
 */
package com.alsavio.loveheart;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final Wallpapers wallpapers;
	TouchDismissListener(Wallpapers w){
		wallpapers = w;
	}
	public boolean onTouch(View arg0, MotionEvent arg1) {
		wallpapers.setTopBarVisible(false);
		return false;
	}
}
