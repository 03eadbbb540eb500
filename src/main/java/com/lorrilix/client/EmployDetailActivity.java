package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.utils.AnalyzeJobData;
import com.lorrilix.client.utils.NetUtils;

/**
 * One recruitment post (old UI), opened from EmployListFragment and EmployCollectionListActivity:
 * the post's page ("url"), the company ("title"), the place and time of a talk or fair
 * ("holdplace", "holdtime"), and a bookmark toggle that is kept on the server. A change is
 * broadcast as "com.quanquan.updateEmployDetailList" (extras "isCollecte", "ID") for the lists.
 */
public class EmployDetailActivity extends BaseActivity {

	private static final int NET_ERROR = 0;
	private static final int COLLECT_SUCCESS = 1;
	private static final int COLLECT_ERROR = 2;
	/** The detail titles of typeflag 1 to 4. */
	private static final int[] TITLES = { R.string.employ_jobinfor_detail, R.string.employ_interninfor_detail,
			R.string.employ_careertalk_detail, R.string.employ_jobfair_detail };

	private String id;
	private int bookmarked;
	private TextView collectText;
	private AnalyzeJobData.ResultData resultData;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.employ_detail_layout);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		bookmarked = intent.getIntExtra("bookmarked", 0);
		int typeflag = intent.getIntExtra("typeflag", 1);
		String holdplace = intent.getStringExtra("holdplace");
		String holdtime = intent.getStringExtra("holdtime");

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(TITLES[typeflag >= 1 && typeflag <= 4 ? typeflag - 1 : 0]);
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.employ_detail_company)).setText(intent.getStringExtra("title"));
		TextView place = (TextView) findViewById(R.id.employ_detail_place);
		if (holdplace != null && holdplace.length() > 0) {
			place.setText(holdplace + "  " + (holdtime == null ? "" : holdtime));
			place.setVisibility(View.VISIBLE);
		}

		collectText = (TextView) findViewById(R.id.title_textMenu);
		showBookmark();
		collectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(CollectEmploy).start();
			}
		});

		WebView webView = (WebView) findViewById(R.id.employ_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(NetUtils.rewrite(intent.getStringExtra("url")));
	}

	private void showBookmark() {
		collectText.setText(bookmarked == 1 ? R.string.news_details_cancelcollect : R.string.news_details_collect);
	}

	/** Asks the server for the opposite of the current state. */
	private Runnable CollectEmploy = new Runnable() {
		@Override
		public void run() {
			AnalyzeJobData net = new AnalyzeJobData(EmployDetailActivity.this);
			resultData = net.CollectEmployInfor(id, bookmarked == 1 ? "0" : "1");
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (resultData.getCode() == 1) {
				handler.sendEmptyMessage(COLLECT_SUCCESS);
			} else {
				handler.sendEmptyMessage(COLLECT_ERROR);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			case COLLECT_SUCCESS:
				bookmarked = resultData.getBookMarked();
				showBookmark();
				Intent changed = new Intent("com.quanquan.updateEmployDetailList");
				changed.setPackage(getPackageName());
				changed.putExtra("isCollecte", bookmarked);
				changed.putExtra("ID", id);
				sendBroadcast(changed);
				Toast.makeText(getApplicationContext(), resultData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case COLLECT_ERROR:
				Toast.makeText(getApplicationContext(), resultData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
