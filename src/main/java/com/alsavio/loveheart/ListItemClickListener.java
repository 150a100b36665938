package com.alsavio.loveheart;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final Wallpapers wallpapers;
	ListItemClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Opens the section named at the tapped position in sectionNames.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		wallpapers.openCategory(wallpapers.tagNames[position]);			
	}
}
