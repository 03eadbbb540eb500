/*
 * Provides the shared screen for pull-to-refresh lists: it builds the title bar, the list, the
 * empty view and the progress dialog, and leaves data loading to subclasses. A load starts a new
 * thread that calls GetData, which sets resultData. The thread then posts a result code to
 * CommonHandler. On the main thread the handler ends the refresh animation, replaces the list on a
 * pull-down or appends to it on a pull-up, and pushes the result to the adapter. PullIsDown is the
 * flag shared by both sides, and SetCommonAdapter must create the adapter during onCreate.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class CommonListActivity<T> extends BaseActivity {

	protected ListView listView;
	protected ImageView BackImage;
	protected TextView TitleText;
	protected PullToRefreshListView mPullListView;
	/**
	 * Assigned by the subclass in SetCommonAdapter and given the current list after each
	 * successful load.
	 */
	protected CommonListAdapter<T> CommonListAdapter;
	protected CustomProgressDialog cProgressDialog;
	protected TextView showNoneText;
	protected LinearLayout showNoneLayout, titleContainer, titleLayout;
	/**
	 * True for a full reload (resume or pull-down) and false for loading more on scroll. It is set
	 * before each load thread starts and read by the handler when the result arrives.
	 */
	protected boolean PullIsDown = true;
	/**
	 * Written by GetData on the worker thread and read by the handler after the message is posted.
	 */
	protected NetResultData resultData;
	protected static final int GET_SUEECSS = 1;
	protected static final int GET_ERROR = 2;
	protected static final int NET_ERROR = 3;
	/**
	 * Rows currently shown. A pull-down replaces this reference with the fetched list rather than
	 * copying it.
	 */
	protected ArrayList<T> list = new ArrayList<T>();
	/**
	 * The page returned by the most recent successful load.
	 */
	protected ArrayList<T> getList = new ArrayList<T>();
	@SuppressLint("HandlerLeak")
	protected Handler CommonHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stuff that updates the UI
			if (CommonListActivity.this != null
					&& cProgressDialog != null
					&& cProgressDialog.isShowing()
					&& !CommonListActivity.this.isFinishing()) {
				cProgressDialog.dismiss();
			}

			// The refresh indicator matching the load direction is stopped whatever the outcome.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}

			switch (msg.what) {
			case GET_SUEECSS:

				// A success always marks more data as available, so scrolling to the end keeps
				// requesting further pages.
				mPullListView.setHasMoreData(true);
				setLastUpdateTime();

				// The unchecked cast relies on the subclass's GetData storing an ArrayList<T> in
				// resultData.
				getList = (ArrayList<T>) resultData.getDataObject();
				if (PullIsDown) {
					list = getList;
				} else {
					list.addAll(getList);
				}

				// The empty view appears only when a full reload returns nothing; an empty extra
				// page keeps the existing rows.
				if (PullIsDown && getList.size() == 0) {
					showNoneLayout.setVisibility(View.VISIBLE);
				} else {
					showNoneLayout.setVisibility(View.GONE);
				}

				// setArray is needed because after a pull-down, list refers to a new object.
				CommonListAdapter.setArray(list);

				CommonListAdapter.notifyDataSetChanged();

				break;
			case NET_ERROR:
				// 网络连接错误
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试",
						Toast.LENGTH_SHORT).show();

				break;
			case GET_ERROR:
				// 返回信息错误
				if (resultData != null && resultData.getMessage() != null
						&& !resultData.getMessage().equals(""))
					Toast.makeText(getApplicationContext(),
							resultData.getMessage(), Toast.LENGTH_SHORT).show();

				break;
			}

		}
	};
	@SuppressLint("SimpleDateFormat")
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.common_refreshlist_without_title_layout);
		titleContainer = (LinearLayout) findViewById(R.id.Toptitle);
		// 仅可以在这里添加title的内容，已添加了根容器
		AddViewToContainer.addLayout(titleContainer.getContext(),
				titleContainer, R.layout.titlebar_menu);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);

		InitCommonListView();

	}

	protected void InitCommonListView() {
		showNoneText = (TextView) findViewById(R.id.show_none_textview);
		showNoneLayout = (LinearLayout) findViewById(R.id.show_none_layout);

		mPullListView = (PullToRefreshListView) findViewById(R.id.listView);

		TitleText = (TextView) findViewById(R.id.title_text);
		TitleText.setText("通用ListView");

		BackImage = (ImageView) findViewById(R.id.title_image_left);
		BackImage.setVisibility(View.VISIBLE);
		BackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// More data loads when the user scrolls to the end, not when pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The direction is set before the thread starts, so the handler knows
						// whether to replace or append.
						PullIsDown = true;
						new GetDataRunable().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PullIsDown = false;
						new GetDataRunable().start();
					}
				});
		listView = mPullListView.getRefreshableView();
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);

		// The subclass must assign CommonListAdapter here; otherwise the next line installs a null
		// adapter.
		SetCommonAdapter();

		listView.setAdapter(CommonListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClickListItem(parent, view, position, id);
			}
		});

		// Created last; CommonGetNetData shows it before each resume load.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(this.getString(R.string.progress));
		cProgressDialog.setCancelable(true);

	}

	abstract protected void ClickListItem(AdapterView<?> parent, View view,
			int position, long id);

	protected void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Every return to the screen reloads from the first page with the progress dialog shown.
	 */
	public void onResume() {
		super.onResume();
		PullIsDown = true;

		CommonGetNetData();
	}

	public void CommonGetNetData() {
		cProgressDialog.show();

		new GetDataRunable().start();

	}

	public class GetDataRunable extends Thread {
		public void run() {
			// 从这儿再调用继承类的方法
			GetData();

			// A null result means a network error, code 1 means success, and any other code is
			// reported as an error.
			if (resultData == null)
				CommonHandler.sendEmptyMessage(NET_ERROR);
			else if (resultData.getCode() == 1) {
				CommonHandler.sendEmptyMessage(GET_SUEECSS);
			} else {
				CommonHandler.sendEmptyMessage(GET_ERROR);
			}
		}
	}

	public abstract void GetData();

	public abstract void SetCommonAdapter();

	protected void setTitle(String title) {
		TitleText.setText(title);
	}

	protected String formatDateTime(long time) {
		// A time of 0 gives an empty label; any other value is formatted as MM-dd HH:mm.
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}

	/**
	 * Shows the given image view with a resource and makes a click start cls for a result, using
	 * result as the request code.
	 */
	protected void setImageJump(int imageId, int imageResource,
			final Class<?> cls, final int result) {
		ImageView Set = (ImageView) findViewById(imageId);
		Set.setImageResource(imageResource);
		Set.setVisibility(View.VISIBLE);
		Set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonListActivity.this, cls);
				startActivityForResult(intent, result);
			}
		});
	}

}
