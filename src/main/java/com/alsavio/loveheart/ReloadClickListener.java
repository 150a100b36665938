package com.alsavio.loveheart;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	ReloadClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Reloads the content when the dialog button is pressed.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		wallpapers.openMarket();		
	}
}
