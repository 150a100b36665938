/*
 * Builds the feedback dialog for the wallpapers activity from its layout, keeps its message and
 * email fields, and wires the send, cancel and reset buttons to their listeners. The static fields
 * feedbackSent and feedbackResult are shared with those listeners: sending sets the result to 0
 * and cancelling sets it to 1.
 */
package com.alsavio.loveheart;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

public class FeedbackDialog extends Dialog {

	EditText messageField;
	EditText emailField;
	Wallpapers wallpapers;
	/**
	 * These three names default to "none" and are appended to the posted feedback text as the
	 * image, screen and category lines.
	 */
	public String imageName = "none";
	public String screenName = "none";
	public String categoryName = "none";
	static boolean feedbackSent;
	static int feedbackResult;
	
	
	public FeedbackDialog(Wallpapers wallpapers) {
		super(wallpapers);
		this.wallpapers = wallpapers;
		setContentView(R.layout.feedback_dialog);
		setTitle("Feedback from you");

		messageField = (EditText)findViewById(R.id.feedback_text);
		emailField = (EditText)findViewById(R.id.feedback_email);
		Button sendButton = (Button)findViewById(R.id.feedback_ok);
		// feedbackSent is cleared for each new dialog, so an earlier success is not reported
		// again.
		feedbackSent = false;
		sendButton.setOnClickListener(new FeedbackSendListener(this));

		Button cancelButton = (Button)findViewById(R.id.feedback_cancel);
		cancelButton.setOnClickListener(new FeedbackCancelListener(this));

		Button resetButton = (Button)findViewById(R.id.feedback_reset);
		resetButton.setOnClickListener(new FeedbackResetListener(this));
	}
}
