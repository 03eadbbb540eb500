package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.utils.NetUtils;

/**
 * 通用网页界面：显示extra "url"的网页，标题为extra "title"。
 * 
 * "backclose" 为2时，返回键直接关闭界面；否则先在网页历史中后退。
 * "isshareable" 为true时，标题栏显示分享按钮，把本页的标题和地址发送给其他应用。
 */
public class CommonWebActivity extends BaseActivity {

	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_BACKCLOSE = "backclose";
	private static final String EXTRA_ISSHAREABLE = "isshareable";

	/** 返回键直接关闭界面 */
	private static final int BACK_CLOSE = 2;

	private WebView mWebView;
	private String title = "";
	private String url = "";
	private int backclose = 0;
	private boolean isShareable = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_webview_activity_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString(EXTRA_TITLE);
			url = bundle.getString(EXTRA_URL);
			backclose = bundle.getInt(EXTRA_BACKCLOSE, 0);
			isShareable = bundle.getBoolean(EXTRA_ISSHAREABLE, false);
		}

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		if (isShareable) {
			ImageView shareButton = (ImageView) findViewById(R.id.title_bt_add);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 分享网页
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
					startActivity(Intent.createChooser(intent, title));
				}
			});
		}

		mWebView = (WebView) findViewById(R.id.common_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本界面中打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(NetUtils.rewrite(url));
	}

	private void goBack() {
		if (backclose != BACK_CLOSE && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
