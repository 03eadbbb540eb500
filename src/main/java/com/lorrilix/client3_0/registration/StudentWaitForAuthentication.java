/*
 * Shows a waiting screen whose close button opens TabMainActivity with NEW_TASK; this activity
 * never calls finish() itself.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabMainActivity;

public class StudentWaitForAuthentication extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_wait_for_authentication_layout);

		initUI();
	}

	private void initUI() {
		View view = findViewById(R.id.close);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StudentWaitForAuthentication.this,TabMainActivity.class);
				// Only NEW_TASK is set, unlike the CLEAR_TASK used after registration, so this
				// call does not clear the activities already in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
}
