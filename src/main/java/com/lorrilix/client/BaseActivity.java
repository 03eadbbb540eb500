package com.lorrilix.client;

import android.app.Activity;

/**
 * Base of the app's plain screens. It sets no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
