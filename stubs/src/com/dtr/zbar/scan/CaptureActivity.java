/*
 * Stand-in for the ZBar scanning library's camera screen (a camera is a device, not rebuilt): the
 * "camera" reads the text of the system property lorrilix.scan (what is held in front of it). It
 * shows that text and returns it as the result extra "result"; with nothing to read it returns
 * RESULT_CANCELED. Either way the screen closes.
 */
package com.dtr.zbar.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	public static final String RESULT = "result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String seen = System.getProperty("lorrilix.scan");
		TextView text = new TextView(this);
		setContentView(text);
		if (seen == null || seen.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			text.setText(seen);
			setResult(RESULT_OK, new Intent().putExtra(RESULT, seen));
		}
		finish();
	}
}
