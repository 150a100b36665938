package com.alsavio.loveheart;

import android.view.View;

class FeedbackResetListener implements View.OnClickListener 
{
	final FeedbackDialog feedbackDialog;

	FeedbackResetListener(FeedbackDialog feedbackDialog1) 
	{
		feedbackDialog = feedbackDialog1;
	}

	@Override
	public void onClick(View view) 
	{
		// The dialog is dismissed before reset runs on the activity.
		feedbackDialog.dismiss();
		feedbackDialog.wallpapers.showClearCacheDialog();
	}
}
