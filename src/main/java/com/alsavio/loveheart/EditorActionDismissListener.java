/*
 * Hides the top bar on any editor action and returns false, so the text view still runs its own
 * handling of that action.
 */
package com.alsavio.loveheart;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionDismissListener implements TextView.OnEditorActionListener {
	final Wallpapers wallpapers;
	EditorActionDismissListener(Wallpapers w){
		wallpapers = w;
	}
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		wallpapers.setTopBarVisible(false);
		return false;
	}
}
