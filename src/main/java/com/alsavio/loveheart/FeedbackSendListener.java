/*
 * Sends the feedback dialog's text when its send button is pressed. A non-empty message, followed
 * by the sender's email, the app name, version code and name, and the dialog's image, screen and
 * category names, is URL-encoded as one feedback-text form field and posted to
 * Wallpapers.feedbackUrl on a worker thread. The click handler joins that thread, chooses a toast
 * from the static feedbackSent flag, sets feedbackResult to 0 and dismisses both the progress
 * dialog and the feedback dialog.
 */
package com.alsavio.loveheart;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class FeedbackSendListener implements View.OnClickListener
{
	final FeedbackDialog feedbackDialog;
	
	FeedbackSendListener(FeedbackDialog feedbackDialog)
	{
		this.feedbackDialog = feedbackDialog;
	}

	@Override
	public void onClick(View view)
	{
		// The progress dialog is shown before the empty check, and it is dismissed on every path
		// below.
		ProgressDialog progressDialog = ProgressDialog.show(feedbackDialog.getContext(), "", "Sending feedback. Please wait...", true);
		Toast toast;
		// An empty message skips the network; a message of only spaces counts as non-empty.
		if(!feedbackDialog.messageField.getText().toString().equals(""))
		{
			// The post runs on its own thread, as the platform allows no network use on the UI
			// thread; the click waits for it as before.
			Thread sender = new Thread(() -> {
				try
				{
					// Only the value is encoded, so the whole report, line breaks and "##" markers
					// included, arrives as the single feedback-text field.
					String data = URLEncoder.encode("feedback-text", "UTF-8") + "=" + URLEncoder.encode(feedbackDialog.messageField.getText().toString() + "\n ##send by " + feedbackDialog.emailField.getText().toString() + " in application: " + feedbackDialog.getContext().getString(R.string.app_name) + " version " + feedbackDialog.wallpapers.getPackageManager().getPackageInfo(feedbackDialog.wallpapers.getPackageName(), 0).versionCode + " (" + feedbackDialog.wallpapers.getPackageManager().getPackageInfo(feedbackDialog.wallpapers.getPackageName(), 0).versionName + ")\n ##on image " + feedbackDialog.imageName + "\n ##on screen " + feedbackDialog.screenName + "\n ##on category " + feedbackDialog.categoryName, "UTF-8");
					URL url = new URL(Wallpapers.feedbackUrl);
					URLConnection urlConnection = url.openConnection();
					// Enabling output gives the request a body, which makes the HTTP connection
					// send a POST.
					urlConnection.setDoOutput(true);

					OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
	                writer.write(data);
	                writer.flush();

	                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					// Counts as sent when the server answers 200 OK.
					if(((HttpURLConnection)urlConnection).getResponseCode() == HttpURLConnection.HTTP_OK)
						FeedbackDialog.feedbackSent = true;
					writer.close();
					reader.close();
				}
				catch(Exception exception)
				{
					// Any failure, including a cast or version lookup error, is only logged and
					// leaves feedbackSent false, so the "could not send" toast follows.
					Log.e("MyLog", exception.toString());
				}
			});
			sender.start();
			try
			{
				// Joining makes the worker's write to feedbackSent visible before it is read; if
				// the wait is interrupted the flag may still be false.
				sender.join();
			}
			catch(InterruptedException exception)
			{
			}
			if(FeedbackDialog.feedbackSent)
				toast = Toast.makeText(feedbackDialog.getContext(), "Thank you for your feedback", Toast.LENGTH_SHORT);
			else
				toast = Toast.makeText(feedbackDialog.getContext(), "Sorry, could not send the feedback", Toast.LENGTH_SHORT);
		} else
		{
			toast = Toast.makeText(feedbackDialog.getContext(), "Empty message not sent.", Toast.LENGTH_SHORT);
		}
		// The result is 0 for both sent and empty messages.
		FeedbackDialog.feedbackResult = 0;
		progressDialog.dismiss();
		toast.show();
		feedbackDialog.dismiss();
	}
}
