/*
 * Displays a fixed layout whose close view opens TabMainActivity.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabMainActivity;

public class WaitForAuthentication extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_for_authentication_layout);
		initUI();
	}

	private void initUI() {
		View close = findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WaitForAuthentication.this, TabMainActivity.class);
				// Only FLAG_ACTIVITY_NEW_TASK is set, and this handler does not call finish, so
				// this screen is not closed here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
	}

}
