/*
 * Flips the static grid mode flag through the activity on each click, switching between grid and
 * list views.
 */
package com.alsavio.loveheart;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final Wallpapers wallpapers;
	ToggleClickListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(View v) {
		wallpapers.setGridMode(!Wallpapers.gridMode);				
	}
}
