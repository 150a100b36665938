package com.alsavio.loveheart;

import android.view.View;

class NewFolderClickListener implements View.OnClickListener {
	final FileManager fileManager;
	NewFolderClickListener(FileManager m){
		fileManager = m;
	}
	/**
	 * Opens dialog 0, which CreateFolderListener and NewFolderCancelListener remove.
	 */
	public void onClick(View v) {
		fileManager.showDialog(0);		
	}
}
