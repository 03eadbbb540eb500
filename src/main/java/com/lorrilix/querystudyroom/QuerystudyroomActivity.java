package com.lorrilix.querystudyroom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Shows the study-room overview (QuerystudyroomFragment, which brings its own title bar) on a
 * screen of its own.
 */
public class QuerystudyroomActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new QuerystudyroomFragment()).commit();
		}
	}
}
