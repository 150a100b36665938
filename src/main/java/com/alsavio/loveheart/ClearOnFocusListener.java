/*
 * Empties the activity's search box each time the view's focus changes, whether it gains or loses
 * focus.
 */
package com.alsavio.loveheart;

import android.view.View;

class ClearOnFocusListener implements View.OnFocusChangeListener {
	final Wallpapers wallpapers;
	ClearOnFocusListener(Wallpapers w){
		wallpapers = w;
	}
	public void onFocusChange(View arg0, boolean arg1) {
		wallpapers.searchBox.setText("");		
	}
}
