/*
 * Finishes the file manager activity when any broadcast reaches this receiver; which intents
 * arrive depends on where it is registered.
 */
package com.alsavio.loveheart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
	final FileManager fileManager;
	FinishReceiver(FileManager m){
		fileManager = m;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		fileManager.finish();		
	}
}
