/*
 * Handles the feedback dialog's cancel button by showing a short toast, recording 1 as the shared
 * feedback result and dismissing the dialog.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.Toast;

class FeedbackCancelListener implements View.OnClickListener
{

	final FeedbackDialog feedbackDialog;

	FeedbackCancelListener(FeedbackDialog feedbackDialog)
	{
		this.feedbackDialog = feedbackDialog;
	}

	@Override
	public void onClick(View view)
	{
		Toast.makeText(feedbackDialog.getContext(), "Maybe some other time", Toast.LENGTH_SHORT).show();
		FeedbackDialog.feedbackResult = 1;
		feedbackDialog.dismiss();
	}
}
