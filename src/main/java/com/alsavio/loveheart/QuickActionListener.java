/*
 * Passes the tapped view to the file manager as the anchor for its quick action popup.
 */
package com.alsavio.loveheart;

import android.view.View;

class QuickActionListener implements View.OnClickListener {
	final FileManager fileManager;
	QuickActionListener(FileManager m){
		fileManager = m;
	}
	public void onClick(View anchor) {
		fileManager.setFileManagerQuickAction(anchor);
	}
}
