package com.alsavio.loveheart;

import android.view.View;

class FeedbackResetListener implements View.OnClickListener 
{
	final FeedbackDialog feedbackDialog;

	FeedbackResetListener(FeedbackDialog feedbackDialog) 
	{
		this.feedbackDialog = feedbackDialog;
	}

	@Override
	public void onClick(View view) 
	{
		// The dialog is dismissed before the activity asks to clear the cache.
		feedbackDialog.dismiss();
		feedbackDialog.wallpapers.showClearCacheDialog();
	}
}
