/*
 * Shows the user's status list page in a WebView, with the stored user token added to the address
 * as a query parameter, and routes taps inside the page. Ordinary http(s) links load in the same
 * WebView and are counted in flag, so the back key steps back through the page history before it
 * leaves the activity. An in-app image link stores the tapped index, then runs JavaScript that
 * hands the page's hidden image list to MyInterface.set. That method then opens ImagePagerActivity
 * at that index. sippedIndex stops the pager from opening twice for one image until
 * onActivityResult clears it.
 */
package com.lorrilix.client.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.utils.MyUtils;
import com.lorrilix.client.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.image.ImagePagerActivity;

public class StatusWebView extends BaseActivity {

	/**
	 * 网页链接地址
	 */
	public String url;
	public String title;
	private boolean isFromMessage;
	private ProgressBar progressBar;
	protected WebView mWebView;
	MyInterface js;
	/**
	 * Position of the image chosen by the last in-app image link; MyInterface.set reads it when
	 * the page's JavaScript calls back.
	 */
	int index;
	/**
	 * Count of pages loaded inside the WebView since the last landing page; onKeyDown goes back in
	 * history while it is at least 1.
	 */
	int flag = 0;
	/**
	 * Index of the image pager already launched, -1 meaning none; set skips launching while it
	 * equals index, and onActivityResult resets it.
	 */
	private int sippedIndex = -1;
	private boolean isLoadError = false;
	String JS_KEY = "images";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);
		super.onCreate(savedInstanceState);
		// initData loads this address; the token is read from UserInforData each time the activity
		// is created.
		url = NetUtils.rewrite("http://webapp.circle-host.example/friend/www/FriendCircle/statuslist.html"
				+ "?token="
				+ new UserInforData(StatusWebView.this).getUsertoken());
		initUI();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks the start address held in the field, not pages opened later, so a start address
		// containing "back" closes the activity whenever it returns to the foreground.
		if (url.contains("back")) {
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Example: landing page, then two ordinary links, so flag is 2. The first two back presses
		// go back a page each, and the third uses the default handling, which closes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK || flag < 1) {
			return super.onKeyDown(keyCode, event);
		} else {
			mWebView.goBack();
			flag--;
		}
		return false;

	}

	@SuppressLint("NewApi")
	private void initUI() {
		mWebView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// 获取渠道号
		MyUtils.getChannel(this);
		LinearLayout titleLinear = (LinearLayout) findViewById(R.id.title);
		titleLinear.setVisibility(View.GONE);

		/* 开启 JavaScript 支持 */
		mWebView.getSettings().setJavaScriptEnabled(true);
		/* 页面可用window.open方法 */
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		/* 页面可以访问本地文件 */
		mWebView.getSettings().setAllowFileAccess(true);

		// 获取焦点
		mWebView.requestFocus();

		js = new MyInterface();
		// The page reaches js under the name jinterface; the script in isMapPage depends on this
		// exact name.
		mWebView.addJavascriptInterface(js, "jinterface");

		// 点击页面中的连接在此窗口打开
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The link carries the tapped image's index as a query parameter, which must be an
				// integer for Integer.valueOf to accept it.
				if (url.contains("qqinapp://images.show")) {
					Uri uri = Uri.parse(url);
					isMapPage(Integer.valueOf(uri.getQueryParameter("index")));
					return true;
				} else {
					// Only network links load here; the three landing pages reset flag to 0 so
					// back leaves from them, and any other page adds one.
					if (URLUtil.isNetworkUrl(url)) {
						view.loadUrl(url);
						if (url.contains("http://webapp.circle-host.example/shetuanhui/personal.html" + "?token=")
							|| url.contains("http://webapp.circle-host.example/shetuanhui/allacts.html" + "?token=")
							|| url.contains("http://webapp.circle-host.example/shetuanhui/index.html" + "?token=")) {
							flag = 0;
						} else {
							++flag;
						}
					}
					// These checks run for every non-image link, including network ones already
					// loaded above.
					if (url.contains("back")) {
						StatusWebView.this.finish();
					}
					if (url.contains("qqinapp://post.new")) {
						Intent it = new Intent(StatusWebView.this,
						    PublishStatusActivity.class);
						StatusWebView.this.
						startActivity(it);
					}
					// Returning true keeps the WebView from following the link itself; only the
					// explicit loadUrl above navigates.
					return true;
				}
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// Replaces the page's alert with a dialog that can't be dismissed by cancelling;
				// result.confirm must be called or the page's script stays blocked on the alert.
				new AlertDialog.Builder(StatusWebView.this)
				         .setTitle(getString(R.string.notice))
                         .setMessage(message)
                         .setPositiveButton(getString(R.string.yes),
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog,
                                     int which) {
                                     result.confirm();
                                 }
                             }).setCancelable(false).create().show();
				return true;
			}

		});
		// Downloads are not saved here; the address is handed to whichever app handles ACTION_VIEW
		// for it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Hides the bar at 0 and at its maximum (100 after initData) and shows it for any value in
	 * between.
	 */
	public void updateProgress(int progress) {
		if (progress == progressBar.getMax() || progress == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(progress);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);
		isLoadError = false;

		// Only http and https start addresses load in the WebView; any other non-empty address
		// either closes the activity (if it contains "back") or is passed to another app before
		// this one finishes.
		Uri uri = Uri.parse(url);
		if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
			mWebView.loadUrl(url);
		} else {
			if (url != null && !url.equals("")) {
				if (url.contains("back")) {
					this.finish();
				} else {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.putExtra("message", isFromMessage);
					try {
						startActivity(it);
						this.finish();
					} catch (ActivityNotFoundException e) {
					}
				}
			} else {
				this.finish();
			}
		}
	}

	/**
	 * Saves the index, then asks the page to pass the text of its #hiddenimages element to
	 * jinterface.set; that text must be a JSON array of image URLs, and the page must provide $.
	 * The window.jinterface check skips the call when the bridge is absent.
	 */
	private void isMapPage(int index) {
		this.index = index;
		// 让webview执行js方法
		mWebView.loadUrl("javascript:if(window.jinterface){"
				+ "\t\twindow.jinterface.set(window.$(\"#hiddenimages\").text());"
				+ "}");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing sippedIndex after the pager returns lets the same image be opened again.
		sippedIndex = -1;
	}

	class MyInterface {
		private Map<String, String> valueMap = new HashMap<String, String>();

		@JavascriptInterface
		public void set(String value) {
			List<String> imageList = new ArrayList<String>();
			JSONArray jArray;
			try {
				jArray = new JSONArray(value);
				for (int i = 0; i < jArray.length(); i++) {
					imageList.add(jArray.getString(i));
				}
				// Example: tapping image 2 with sippedIndex -1 opens the pager and sets
				// sippedIndex to 2. Another callback for image 2 before the pager returns is
				// ignored, while image 3 opens a new pager.
				if (sippedIndex != index) {
					String[] urls = new String[imageList.size()];
					urls = imageList.toArray(urls);
					Intent intent = new Intent(StatusWebView.this,
							ImagePagerActivity.class);
					// 图片url
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					sippedIndex = index;
					// The image index doubles as the request code; onActivityResult does not look
					// at it.
					startActivityForResult(intent, sippedIndex);

				}
			} catch (JSONException e) {
				// Text that is not a JSON array is only logged, and no pager opens.
				e.printStackTrace();
			}
		}
	}
}
