/*
 * Stand-in for umeng social's WeChat callback screen (a share service that isn't rebuilt): WeChat
 * opens it when a share returns to the app; nothing is shared here, so it only closes.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
