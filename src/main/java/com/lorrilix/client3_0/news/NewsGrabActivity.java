/*
 * Shows a title-less prompt screen. Tapping its text opens the Umeng feedback screen, and the left
 * title button closes the screen.
 */
package com.lorrilix.client3_0.news;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.umeng.fb.FeedbackAgent;

public class NewsGrabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because window features
		// cannot be changed once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.news_grab_layout);
		
		// 设置标题
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("提示");
		
		// 点击打开反馈界面
		findViewById(R.id.grab_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new FeedbackAgent is built on each tap, bound to this activity as its context.
				FeedbackAgent agent = new FeedbackAgent(NewsGrabActivity.this);
				agent.startFeedbackActivity();
			}
		});
		// 点击返回
		View leftButton = findViewById(R.id.title_image_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
