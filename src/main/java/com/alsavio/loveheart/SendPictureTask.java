/*
 * Runs Wallpapers.shareImage on a background thread while the activity's shared progress dialog
 * shows "Preparing to send picture", and hides the dialog afterwards; both dialog steps are
 * skipped when the dialog is null.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;

class SendPictureTask extends AsyncTask {

	final Wallpapers wallpapers;

	SendPictureTask(Wallpapers wallpapers) {
		this.wallpapers = wallpapers;
	}

	protected Void prepareImage(Void... params) {
		wallpapers.shareImage();
		return null;
	}

	protected void hideProgressDialog(Void result) {
		if (wallpapers.progressDialog != null)
			wallpapers.progressDialog.hide();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return prepareImage((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		hideProgressDialog((Void) result);
	}

	@Override
	protected void onPreExecute() {
		if (wallpapers.progressDialog != null) {
			wallpapers.progressDialog.setMessage("Preparing to send picture");
			wallpapers.progressDialog.show();
		}
	}
}
