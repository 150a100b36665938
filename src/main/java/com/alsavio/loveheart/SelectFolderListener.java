/*
 * Builds the chosen path from storageRoot and, for each entry in pathSegments, a slash and that
 * entry, then returns it. For example, root with [a, b] gives root/a/b, and with no segments the
 * result is storageRoot alone.
 */
package com.alsavio.loveheart;

import android.view.View;

class SelectFolderListener implements View.OnClickListener {	
	final FileManager fileManager;
	SelectFolderListener(FileManager m){
		fileManager = m;
	}
	public void onClick(View v) {
		String result;
    	if(fileManager.pathSegments.size() == 0){
    	     result = fileManager.storageRoot;
    	}else{
			result = fileManager.storageRoot;
			for(int i=0; i<fileManager.pathSegments.size();i++){
				result += "/" + fileManager.pathSegments.get(i);
			}
		}
		fileManager.returnResult(result);		
	}
}
