/*
 * Reacts to a choice in the quick action popup. Button 0 shows dialog 0, the new-folder dialog,
 * and any other button shows dialog 1, the rename dialog, dismissing the popup each time.
 */
package com.alsavio.loveheart;

import ui.quickaction.ActionListener;
import ui.quickaction.QuickActionPopup;

class SelectionCallback implements ActionListener {	
	final FileManager fileManager;
	private final QuickActionPopup popup;
    SelectionCallback(FileManager m, QuickActionPopup quickAction){
    	fileManager = m;
    	popup = quickAction;
	}
	@Override
	public void onActionSelected(int buttonId) {
    	if(buttonId == 0){
			fileManager.showDialog(0);
			popup.dismiss();
		}else{
			fileManager.showDialog(1);
			popup.dismiss();
		}
    	
		// With purpose default, button 0 is handled again only at the root and button 1 only below
		// it. For other purposes, button 1 is handled only when the shown path differs from
		// storageRoot, with case ignored.
		if(fileManager.folderPurpose.equalsIgnoreCase("default")){
			if(fileManager.pathSegments == null || fileManager.pathSegments.size() == 0){
				if(buttonId == 0){
					fileManager.showDialog(0);
					popup.dismiss();
				}
			}else{
				if(buttonId == 1){
					fileManager.showDialog(1);
					popup.dismiss();
				}
			}
		}else{
			if(buttonId == 0){
				fileManager.showDialog(0);
				popup.dismiss();
			}
			if(!fileManager.currentPathView.getText().toString().equalsIgnoreCase(fileManager.storageRoot)){
				if(buttonId == 1){
					fileManager.showDialog(1);
					popup.dismiss();
				}
			}
		}       
	}
}
