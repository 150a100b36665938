/*
 * Opens a tapped row only when its folderTypes entry is folder, with case ignored. Before pushing
 * that row's name it sets cancelled and cancels the current load task.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.AdapterView;

class FolderClickListener implements AdapterView.OnItemClickListener {
	final FileManager fileManager;
	FolderClickListener(FileManager m){
		fileManager = m;
	}
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		if(fileManager.folderTypes.get(pos).equalsIgnoreCase("folder")){
			FileManager.cancelled = true;
			fileManager.loadTask.cancel(true);
			fileManager.pushFolder(fileManager.folderNames.get(pos));
		}		
	}
}
