/*
 * Lists part-time jobs in a pull-to-refresh list and opens ContentDetailsActivity for a tapped
 * row. onCreate and each pull gesture start a new GetDataTask that calls PartTimeData.GetTaskList
 * off the main thread. PullIsDown records which gesture started the fetch, so onPostExecute knows
 * which indicator to complete. Only a pull-down replaces the list: the new list goes to both the
 * activity's content_array and the adapter, which keeps click positions and displayed rows on the
 * same data.
 */
package com.lorrilix.client.parttime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.utils.PartTimeData;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class ParttimeJobActivity extends Activity {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	PartTimeData net;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True by default, so the fetch started in onCreate is handled like a pull-down and its result
	 * fills the list.
	 */
	private boolean PullIsDown = true;
	public List<ContentItem> content_array = new ArrayList<ContentItem>();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public ContentAdapter adapter;
	String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parttime_job_layout);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ParttimeJobActivity.this));
		net = new PartTimeData(ParttimeJobActivity.this);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.parttime_title));
		ImageView rightStartButton = (ImageView) findViewById(R.id.title_bt_back);
		rightStartButton.setVisibility(ImageView.VISIBLE);	
		rightStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParttimeJobActivity.this.finish();
			}
		});
		mPullListView = (PullToRefreshListView) this.findViewById(R.id.content_list);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		adapter = new ContentAdapter(ParttimeJobActivity.this, content_array);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// 打开详细页面
				Intent intent = new Intent();
				intent.setClass(ParttimeJobActivity.this, ContentDetailsActivity.class);
				// Reads the activity's list, which onPostExecute keeps identical to the adapter's,
				// so position maps to the row that was tapped. These extras match what
				// ContentDetailsActivity reads from its intent.
				intent.putExtra("taskid", content_array.get(position).getID());
				intent.putExtra("type", content_array.get(position).getType());
				startActivity(intent);

			}
		});
		
		// 下拉监听
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

		// 更新下拉时间
		setLastUpdateTime();
		adapter.setdata(content_array);
		adapter.notifyDataSetInvalidated();
		new GetDataTask().execute();
	}

	private void setLastUpdateTime() {
		// 下拉刷新 更新下拉时间
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A zero time yields an empty label; otherwise the pattern gives month-day and 24-hour time,
	 * so 5:07 PM ends in 17:07.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			// An AsyncTask can run only once, so each gesture creates a new task.
			new GetDataTask().execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			PullIsDown = false;
			new GetDataTask().execute();

		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Set on the background thread and read in onPostExecute on the main thread; it stays null
		 * if GetTaskList returns null.
		 */
		List<ContentItem> content_array_new;
		@Override
		protected String[] doInBackground(Void... params) {
				content_array_new = net.GetTaskList(type);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null list leaves the current rows in place, but the pull-down indicator is still
			// completed. The update label is refreshed in either case.
			if (PullIsDown) {
				if (content_array_new != null) {
					content_array = content_array_new;
					adapter.setdata(content_array);
					adapter.notifyDataSetInvalidated();
				}
				//设置listview已加载到头
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
