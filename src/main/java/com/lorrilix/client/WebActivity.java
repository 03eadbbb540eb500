/*
 * Shows a web page on top of PushToolsWebView, reading title and url from the intent extras and
 * showing the share and back buttons. Both the title-bar back button and the Back key step back
 * through the web view's history while flag is at least 1, lowering flag by one each step, and
 * otherwise close the screen.
 */
package com.lorrilix.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorrilix.client.data.UserInforData;

/** @brief webview界面 */
public class WebActivity extends PushToolsWebView {
	ImageView backButton;						// 标题栏返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = getIntent().getExtras();
		new UserInforData(this);
		
		shareButton.setVisibility(View.VISIBLE);
		
		// 获取Intent传递过来的数据
		if(bundle != null) {
			// Without extras, title and url keep whatever values the base class gave them.
			title = bundle.getString("title");
			url   = bundle.getString("url");
		}
		
		
		// 设置WebChromeClient
		mWebView.setWebChromeClient(webChromeClient);
		
		
		// 标题栏按钮设置
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag < 1) {
					finish();
				} else {
					mWebView.goBack();
					flag -= 1;
				}
			}
		});
	}
	
	/**
	 * While flag is at least 1, the Back key steps back and returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || flag < 1) {
			return super.onKeyDown(keyCode, event); 
		} else {
			mWebView.goBack();
			flag -= 1;
			return false;
		}
	}

}
