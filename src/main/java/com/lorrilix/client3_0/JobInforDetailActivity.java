package com.lorrilix.client3_0;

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

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.CommonWebActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.client3_0.utils.AnalyzeCollectionData;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * One job (3.0), opened from JobListFragment, JobToMeActivity and CollectionActivity: the job's
 * page ("JobUrl"), the company's page ("CompanyUrl", when given), collect / cancel (a collection
 * item of type 21 whose sub-type is "typeFlag") and share ("shareTitle" and the page).
 */
public class JobInforDetailActivity extends BaseActivity {

	/** The collection item type of a job. */
	private static final int JOB_ITEM_TYPE = 21;
	private static final int GET_SUEECSS = 1;
	private static final int GET_ERROR = 2;
	private static final int NET_ERROR = 3;
	private static final int GET_COLLECT_SUCCESS = 4;
	/** What a CollectionThread does. */
	private static final int CHECK = 0;
	private static final int ADD = 1;
	private static final int CANCEL = 2;

	private String jobUrl;
	private String companyUrl;
	private String shareTitle;
	private String typeFlag;
	private String id;
	private boolean isCollection;
	private String result = "";
	private NetResultData netData;
	private TextView collectText;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_detail_layout);

		Intent intent = getIntent();
		jobUrl = intent.getStringExtra("JobUrl");
		companyUrl = intent.getStringExtra("CompanyUrl");
		shareTitle = intent.getStringExtra("shareTitle");
		typeFlag = intent.getStringExtra("typeFlag");
		id = intent.getStringExtra("id");

		((ImageView) findViewById(R.id.title_bt_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.job_detail_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
				mController.setShareContent(shareTitle + " " + jobUrl);
				mController.openShare(JobInforDetailActivity.this, false);
			}
		});

		TextView company = (TextView) findViewById(R.id.job_detail_company);
		if (companyUrl != null && companyUrl.length() > 0) {
			company.setVisibility(View.VISIBLE);
			company.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(JobInforDetailActivity.this, CommonWebActivity.class);
					it.putExtra("title", getString(R.string.job_detail_company));
					it.putExtra("url", companyUrl);
					it.putExtra("backclose", 2);
					startActivity(it);
				}
			});
		}

		// The collect button shows once the server has said whether the job is collected.
		collectText = (TextView) findViewById(R.id.job_detail_collect);
		collectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CollectionThread(isCollection ? CANCEL : ADD).start();
			}
		});

		WebView webView = (WebView) findViewById(R.id.job_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(NetUtils.rewrite(jobUrl));

		new CollectionThread(CHECK).start();
	}

	private void showCollection() {
		collectText.setText(isCollection ? R.string.news_details_cancelcollect : R.string.news_details_collect);
		collectText.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUEECSS:
				showCollection();
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				break;
			case GET_COLLECT_SUCCESS:
				showCollection();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GET_ERROR:
				Toast.makeText(getApplicationContext(), netData.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** Asks whether the job is collected, collects it or cancels it. */
	private class CollectionThread extends Thread {
		private final int action;

		CollectionThread(int action) {
			this.action = action;
		}

		@Override
		public void run() {
			AnalyzeCollectionData net = new AnalyzeCollectionData(JobInforDetailActivity.this);
			if (action == CHECK) {
				netData = net.GetIfCollected(JOB_ITEM_TYPE, typeFlag, id);
			} else if (action == ADD) {
				netData = net.AddCollection(JOB_ITEM_TYPE, typeFlag, id);
			} else {
				netData = net.CancelCollection(JOB_ITEM_TYPE, typeFlag, id);
			}
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else if (netData.getCode() != 1) {
				handler.sendEmptyMessage(GET_ERROR);
			} else if (action == CHECK) {
				isCollection = "1".equals(netData.getDataString());
				handler.sendEmptyMessage(GET_COLLECT_SUCCESS);
			} else {
				isCollection = action == ADD;
				result = isCollection ? "收藏成功" : "取消收藏成功";
				handler.sendEmptyMessage(GET_SUEECSS);
			}
		}
	}
}
