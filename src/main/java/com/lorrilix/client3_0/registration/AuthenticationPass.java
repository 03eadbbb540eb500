package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabMainActivity;

/**
 * Tells the user that the authentication passed: the instructor's, or with the extra is_student
 * the student's. Close opens the main tabs in a new task, as the waiting screens do.
 */
public class AuthenticationPass extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_pass_layout);
		if (getIntent().getBooleanExtra("is_student", false)) {
			((TextView) findViewById(R.id.pass_text)).setText(R.string.auth_student_pass_text);
		}
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthenticationPass.this, TabMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
}
