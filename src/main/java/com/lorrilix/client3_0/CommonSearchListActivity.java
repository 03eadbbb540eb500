/*
 * Adds a search box to the common list. Focusing the box enters search mode, which shows a
 * separate searchList, and the cancel text leaves it and restores the main list; the visibility of
 * cancelText serves as the mode flag. Searches and pulls run GetSearchDataRunable, which captures
 * keyWord and the mode, calls the subclass's GetData, and posts to this class's own CommonHandler.
 * That field hides the parent's, so loads started by the parent's GetDataRunable, such as the one
 * in onResume, are still handled by the parent's handler.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.AddViewToContainer;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;

import java.util.ArrayList;

public abstract class CommonSearchListActivity<T> extends CommonListActivity<T> {
	protected ClearEditText searchEdit;
	protected TextView cancelText;
	/**
	 * Results shown in search mode, kept apart from list so that cancelling restores the main
	 * rows.
	 */
	protected ArrayList<T> searchList = new ArrayList<T>();
	/**
	 * Read from the search box on the worker thread before GetData runs, so subclasses can use it
	 * there.
	 */
	protected String keyWord;
	/**
	 * Message code added to the parent's codes 1 to 3.
	 */
	protected static final int GET_SEARCH_SUEECSS = 4;

	@SuppressLint("HandlerLeak")
	protected Handler CommonHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stuff that updates the UI

			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}

			switch (msg.what) {
			case GET_SUEECSS:

				mPullListView.setHasMoreData(true);
				setLastUpdateTime();

				// Same main-list path as the parent, without toggling the empty view.
				getList = (ArrayList<T>) resultData.getDataObject();

				if (PullIsDown) {
					list = getList;
				} else {
					list.addAll(getList);
				}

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

				Toast.makeText(getApplicationContext(),
						resultData.getMessage(), Toast.LENGTH_SHORT).show();

				break;
			case GET_SEARCH_SUEECSS:

				mPullListView.setHasMoreData(true);
				setLastUpdateTime();

				getList = (ArrayList<T>) resultData.getDataObject();

				// A pull-down replaces the search results and a pull-up appends to them.
				if (PullIsDown) {
					searchList = getList;
				} else {
					searchList.addAll(getList);
				}

				// If the user cancelled the search while the request was running, the results are
				// stored but not shown.
				if (cancelText.getVisibility() == View.VISIBLE)
					CommonListAdapter.setArray(searchList);

				CommonListAdapter.notifyDataSetChanged();

				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after the parent's onCreate, so the title container, the list and the adapter
		// already exist.
		InitSearchListView();

	}

	private void InitSearchListView() {

		setTitle("SearchListActivity");

		// The search bar is inflated into the same title container as the title bar.
		AddViewToContainer.addLayout(titleContainer.getContext(),
				titleContainer, R.layout.common_search_layout);

		searchEdit = (ClearEditText) titleContainer
				.findViewById(R.id.search_edit);
		cancelText = (TextView) titleContainer.findViewById(R.id.cancel_text);

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Entering search hides the normal title and clears the previous results from the
				// list.
				if (hasFocus) {
					cancelText.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.GONE);

					searchList.clear();

					CommonListAdapter.setArray(searchList);

					CommonListAdapter.notifyDataSetChanged();

				}
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelText.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);

				searchList.clear();

				searchEdit.clearFocus();

				// Leaving search puts the main list back into the adapter.
				CommonListAdapter.setArray(list);

				CommonListAdapter.notifyDataSetChanged();

			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The editor action starts a new search from the first page; returning false
				// leaves the action unconsumed.
				PullIsDown = true;
				cProgressDialog.show();
				new GetSearchDataRunable().start();

				return false;
			}
		});

		// Replaces the listener set in InitCommonListView, so every pull on this screen goes
		// through GetSearchDataRunable in either mode.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PullIsDown = true;
						new GetSearchDataRunable().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PullIsDown = false;
						new GetSearchDataRunable().start();
					}
				});

	}

	public class GetSearchDataRunable extends Thread {
		public void run() {
			// 从这儿再调用继承类的方法

			keyWord = searchEdit.getText().toString();
			boolean searching = cancelText.getVisibility() == View.VISIBLE;
			GetData();

			if (resultData == null)
				CommonHandler.sendEmptyMessage(NET_ERROR);
			else if (resultData.getCode() == 1) {
				// The mode is taken before GetData runs, so the result goes to the list it was
				// requested for.
				if (searching)
					CommonHandler.sendEmptyMessage(GET_SEARCH_SUEECSS);
				else
					CommonHandler.sendEmptyMessage(GET_SUEECSS);

			} else {
				CommonHandler.sendEmptyMessage(GET_ERROR);
			}
		}
	}

}
