/*
 * Stand-in for umeng's feedback service (not rebuilt: nothing is sent to umeng):
 * startFeedbackActivity hands the user to the system's own chooser to write the feedback.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		context.startActivity(Intent.createChooser(send, null));
	}
}
