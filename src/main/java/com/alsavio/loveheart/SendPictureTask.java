package com.alsavio.loveheart;

import android.os.AsyncTask;

/**
 * Prepares the picture to send on a background thread while a progress dialog is shown.
 */
class SendPictureTask extends AsyncTask {

	final Wallpapers wallpapers;

	SendPictureTask(Wallpapers wallpapers) {
		super();
		this.wallpapers = wallpapers;
	}

	/**
	 * Runs off the UI thread and always returns null.
	 */
	protected Void prepareImage(Void avoid[]) {
		wallpapers.shareImage();
		return null;
	}

	protected void hideProgressDialog(Void void1) {
		if (wallpapers.progressDialog != null)
			wallpapers.progressDialog.hide();
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return prepareImage((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		hideProgressDialog((Void) obj);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shared with the activity and hidden again in onPostExecute.
		if (wallpapers.progressDialog != null) {
			wallpapers.progressDialog.setMessage("Preparing to send picture");
			wallpapers.progressDialog.show();
		}
	}
}
