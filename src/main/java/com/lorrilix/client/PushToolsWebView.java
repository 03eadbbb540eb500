package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.utils.NetUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 网页界面的基类：标题栏（返回、标题、按钮、分享）和网页。
 * 
 * 子类在 super.onCreate 之后设置 title 和 url，本类在 onCreate 结束后显示标题并载入 url。
 * 子类在 super.onCreate 之前设置的开关：isShareButtonVisiable 决定分享按钮是否出现，
 * isReplaceChromeTitle 决定网页的标题是否替换标题栏文字，backType 为1时返回按钮先在网页中后退。
 * flag 是在本界面中打开过的网页数，返回时逐页后退。
 */
public class PushToolsWebView extends BaseActivity {

	protected String title;
	protected String url;
	protected String imagePath;
	/** 分享出去的链接（不带token），为空时分享 url */
	protected String urlWithoutToken;
	protected String applyId;
	protected int flag = 0;
	protected int backType = 0;
	protected boolean isShareButtonVisiable = true;
	protected boolean isReplaceChromeTitle = true;

	protected WebView mWebView;
	protected ImageView shareButton;
	protected UMSocialService mController;
	private TextView titleText;

	protected WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String pageTitle) {
			super.onReceivedTitle(view, pageTitle);
			if (isReplaceChromeTitle && pageTitle != null && pageTitle.length() > 0) {
				titleText.setText(pageTitle);
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_webview_activity_layout);

		titleText = (TextView) findViewById(R.id.title_text);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		ImageView back = (ImageView) findViewById(R.id.title_bt_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backType == 1 && flag > 0) {
					mWebView.goBack();
					flag -= 1;
				} else {
					finish();
				}
			}
		});

		shareButton = (ImageView) findViewById(R.id.title_bt_add);
		shareButton.setVisibility(isShareButtonVisiable ? View.VISIBLE : View.GONE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.openShare(PushToolsWebView.this, false);
			}
		});

		mWebView = (WebView) findViewById(R.id.common_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 网页中的链接在本界面打开，并记下打开的页数
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				flag += 1;
				return false;
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		titleText.setText(title);
		initUMShare();
		if (url != null) {
			mWebView.loadUrl(NetUtils.rewrite(url));
		}
	}

	/**
	 * 分享内容：标题和链接
	 */
	public void initUMShare() {
		String link = urlWithoutToken != null ? urlWithoutToken : url;
		mController.setShareContent((title == null ? "" : title + " ") + (link == null ? "" : link));
	}
}
