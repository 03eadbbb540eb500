/*
 * Shows one task's details. The task id and type arrive as intent extras, a background thread
 * fetches the task through PartTimeData, and a main-thread Handler receives the outcome. Message 1
 * fills the name, category and HTML body views, and message 3 shows a network error dialog. A
 * progress dialog covers the screen from onCreate until the first message is handled, and the
 * destroyed flag stops messages from touching views after the activity is gone.
 */
package com.lorrilix.client.parttime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.PartTimeData;

import java.text.SimpleDateFormat;

@SuppressLint("ResourceAsColor")
public class ContentDetailsActivity extends Activity {

	PartTimeData net;
	private ProgressDialog progressDialog;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String taskid;
	private ContentDetailItem details;
	String applyresult;
	private String type;
	private boolean destroyed;

	/**
	 * A Thread may be started only once, so this object serves a single load per activity
	 * instance. It writes details before posting, and the handler reads details only after the
	 * message arrives.
	 */
	private Thread updatethread = new Thread() {
		@Override
		public void run() {
			PartTimeData net = new PartTimeData(ContentDetailsActivity.this);
			details = net.GetTaskHTML(taskid);
			if (details != null)
				handler.sendEmptyMessage(1);
			else
				handler.sendEmptyMessage(3);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parttime_details_layout);
		Intent it = this.getIntent(); 
		taskid = it.getStringExtra("taskid"); 
		type = it.getStringExtra("type"); 	
		TextView TitleText= (TextView) findViewById(R.id.title_text);
		TitleText.setText(getString(R.string.parttime_detail_title));		
		// Starting the thread before the dialog exists works because the handler runs on the main
		// thread. It cannot process a message until onCreate returns, and by then progressDialog
		// is assigned.
		updatethread.start();
		progressDialog = ProgressDialog.show(ContentDetailsActivity.this,
				getString(R.string.notice), getString(R.string.progress), true, false);
	}

	@Override
	protected void onDestroy() {
		// The flag covers a message the thread posts after removeCallbacksAndMessages has run;
		// messages already queued are dropped outright.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and its callbacks may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (destroyed)
				return;
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ContentDetailsActivity.this);
			switch (msg.what) {
			case 1:
				DnitializationData();
				break;
			case 3:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				builder.show();
				break;
			case 4:
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(applyresult);
				builder.show();
				break;
			default:
				break;
			}
		}
	};

	private void DnitializationData() {
		net = new PartTimeData(ContentDetailsActivity.this);
		ImageView TitleLeftBack= (ImageView) findViewById(R.id.title_bt_back);	
		TitleLeftBack.setVisibility(ImageView.VISIBLE);
		TitleLeftBack.setOnClickListener(new TitleRightTranspondListener());
		TextView TitletaskName= (TextView) findViewById(R.id.text_taskname);	
		TitletaskName.setText(details.getTastName());
		// The task's category opens the category's own page.
		TextView TaskType = (TextView) findViewById(R.id.text_tasktype);
		TaskType.setText(details.getTasttype());
		TaskType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContentDetailsActivity.this, HtmlActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("title", details.getTasttype());
				startActivity(intent);
			}
		});
		WebView WdbDetails = (WebView) findViewById(R.id.web_detail);
		// Scripts in the fetched details do not run, and SINGLE_COLUMN lays the content out to the
		// view's width.
		WdbDetails.getSettings().setJavaScriptEnabled(false);
		WebSettings webSettings = WdbDetails.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WdbDetails.loadDataWithBaseURL("",details.getTastDetails() , "text/html", "UTF-8", "");

	}
	private class TitleRightTranspondListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ContentDetailsActivity.this.finish();
		}
	}

}
