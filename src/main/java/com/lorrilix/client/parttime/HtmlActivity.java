/*
 * Shows a page of HTML in a WebView, with a loading panel until the content arrives. For the type
 * "image", the title extra itself is loaded as the page content and the header shows a fixed
 * string. For any other type, the header shows the title and an AsyncTask fetches the content
 * through PartTimeData.GetStaticInfo.
 */
package com.lorrilix.client.parttime;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.PartTimeData;

import java.text.SimpleDateFormat;

public class HtmlActivity extends Activity {

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private WebView mWebView;
	PartTimeData net;
	String type;
	LinearLayout loading ;
	String url;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parttime_html_layout);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// type must be present, since equals is called on it directly here and in the background
		// task.
		type = bundle.getString("type");
		title = bundle.getString("title");
		if(type.equals("image"))
			((TextView) findViewById(R.id.title_text))
			.setText( getString(R.string.parttime_html_title));
		else
			((TextView) findViewById(R.id.title_text))
			.setText( title);
		net = new PartTimeData(HtmlActivity.this);
		loading = (LinearLayout)findViewById(R.id.loading);
		loading.setVisibility(LinearLayout.VISIBLE);
		mWebView = (WebView) findViewById(R.id.pullview);
		new GetDataTask().execute();
		ImageView back = (ImageView)findViewById(R.id.title_bt_left);
		back.setVisibility(ImageView.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtmlActivity.this.finish();
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// The result travels through the url field rather than the return value, which is
			// always null.
			if(type.equals("image"))
				url = title;
			else
			    url = net.GetStaticInfo(type);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// On null, the loading panel stays visible and only a toast reports the failure.
			if (url != null) {
				loading.setVisibility(LinearLayout.GONE);
				mWebView.loadDataWithBaseURL("",url , "text/html", "UTF-8", "");
			} else {
				Toast.makeText(HtmlActivity.this,
						getString(R.string.parttime_detail_getdate),
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}
}
