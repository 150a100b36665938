package com.alsavio.loveheart;

import android.content.DialogInterface;

class RateAppClickListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	RateAppClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Opens the market page when the button is pressed.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		wallpapers.openMarket();		
	}
}
