/*
 * Hides the top bar whenever its overlay view is touched and returns false, leaving the touch to
 * the view's normal handling.
 */
package com.alsavio.loveheart;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissOverlayListener implements View.OnTouchListener {
	final Wallpapers wallpapers;
	TouchDismissOverlayListener(Wallpapers w){
		wallpapers = w;
	}
	public boolean onTouch(View arg0, MotionEvent arg1) {	
		wallpapers.setTopBarVisible(false);
		return false;
	}
}
