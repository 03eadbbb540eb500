/*
 * Shows the users who have read, or have not yet read, one notice, in a pull-to-refresh list that
 * loads 20 rows per page. The hosting activity passes the notice id and a read/unread flag as
 * arguments, and building the view starts the first load. Each load runs GetReaderUnreaderList:
 * its background step fetches a page into resultData, using lastUserid as the paging cursor. Its
 * UI step then replaces the list on a pull-down, appends to it on a pull-up, or shows an alert on
 * failure. PullIsDown and lastUserid must be set before each task is executed, because the task
 * reads them while it runs and when it finishes.
 */
package com.lorrilix.client3_0.notice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.UserInforActivityNew;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SimpleUserInfoItem;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeReaderFragment extends Fragment {

	public ListView listView;
	/**
	 * Taken from the "isReaderFragment" argument: true fetches the readers, false fetches the
	 * users who have not read the notice.
	 */
	private boolean isReaderFragment;

	// 提示dialog
	private CustomProgressDialog cProgressDialog;

	// 每页项数
	private String topn = "20";
	// topn=0时，lastUserid参数传0
	private String lastUserid = "0";
	/**
	 * Static, so every instance shares it; when it is non-null at the end of a failed load, it is
	 * shown instead of the server message.
	 */
	public static String results;
	// 通知ID
	private String noticeId = null;

	private NoticeReaderAdapter adapter;
	private Context context;
	/**
	 * Written by the background step and read in onPostExecute; holds the latest load's result, or
	 * null when the call returned nothing.
	 */
	private NetResultData resultData = null;

	private ArrayList<SimpleUserInfoItem> list = new ArrayList<SimpleUserInfoItem>();
	/**
	 * Holds the page just fetched; on a pull-down it becomes list itself, and on a pull-up its
	 * rows are appended to list.
	 */
	private ArrayList<SimpleUserInfoItem> listnew = new ArrayList<SimpleUserInfoItem>();

	private PullToRefreshListView mPullListView;

	// 是否是下拉刷新操作
	private boolean PullIsDown = true;
	private boolean isFirstIn = true;

	// 获取通知阅读者成功
	private static final int GET_READER_SUCCESS = 1;
	// 获取通知阅读者网络出错
	private static final int GET_READER_ERROR = 2;
	// 通知未有阅读者
	private static final int GET_READER_NODATA = 3;
	// 网络无法连不上错误
	private static final int NET_ERROR = 0;

	/**
	 * Serves GetReaderUnreaderThread: every message closes the progress dialog, but only
	 * GET_READER_SUCCESS pushes list into the adapter; the other codes change nothing else on
	 * screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			switch (msg.what) {
			case GET_READER_SUCCESS:
				adapter.setArray(list);
				adapter.notifyDataSetChanged();
				initData();
				break;
			}
		}

	};

	/**
	 * Month-day hour:minute, used for the list's last-updated label.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout mview = (RelativeLayout) inflater.inflate(
				R.layout.common_refreshlist_without_title_layout, container,
				false);

		context = getActivity();

		mPullListView = (PullToRefreshListView) mview
				.findViewById(R.id.listView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		mPullListView
				.setOnRefreshListener(new mPullListViewOnRefreshListener());

		adapter = new NoticeReaderAdapter(context, list);
		listView.setAdapter(adapter);

		cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);

		// 获取Activity传递过来的值
		Bundle bundle = getArguments();
		// With no arguments the activity is finished, yet the load below still starts, with
		// noticeId left null.
		if (bundle == null) {
			getActivity().finish();
		} else {
			noticeId = bundle.getString("noticeId");
			isReaderFragment = bundle.getBoolean("isReaderFragment");
		}

		// 列表点击监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				Intent it = new Intent(getActivity(),
						UserInforActivityNew.class);
				it.putExtra("flag", "MyStudent");
				it.putExtra("ContactID", adapter.getItem(arg2).getUserId());
				getActivity().startActivity(it);
			}
		});

		// The first page loads as soon as the view is built (again each time the tab is attached),
		// the same way a pull-down does, so the result replaces the list.
		PullIsDown = true;
		lastUserid = "0";
		new GetReaderUnreaderList().execute();

		return mview;
	}

	/**
	 * Installs the same row-click listener as onCreateView, which opens the profile of the tapped
	 * row's user; the handler calls it after a success.
	 */
	public void initData() {
		// 代理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				Intent it = new Intent(getActivity(),
						UserInforActivityNew.class);
				it.putExtra("flag", "MyStudent");
				it.putExtra("ContactID", adapter.getItem(arg2).getUserId());
				getActivity().startActivity(it);
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero yields an empty label rather than a formatted epoch time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 上拉下拉监听类
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			lastUserid = "0";

			new GetReaderUnreaderList().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 修改全局变量的值
			PullIsDown = false;
			// The user id of the last shown row is the paging cursor. An empty list keeps the cursor
			// "0", so the first page is asked for again.
			if (list.size() > 0) {
				lastUserid = list.get(list.size() - 1).getUserId();
			}

			new GetReaderUnreaderList().execute();
		}
	}

	/**
	 * 获取通知未读列表，已读
	 * 
	 */
	public class GetReaderUnreaderList extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeNoticeData net = new AnalyzeNoticeData(context);
			// topn and lastUserid are passed to the request unchanged: up to "20" rows after the
			// cursor user, where the cursor "0" asks for the first page.
			if (!isReaderFragment)
				resultData = net.GetNoticeUnreadUserList(noticeId, topn,
						lastUserid);
			else
				resultData = net.GetNoticeReadUserList(noticeId, topn,
						lastUserid);

			// The result travels through the resultData field, not the return value, so
			// onPostExecute always receives null here.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			// A load that ends after the fragment has left its activity shows nothing more.
			if (getActivity() == null) {
				return;
			}

			// Success needs a non-null result with code 1, and even then the data object cast to
			// the list type may itself be null.
			if (resultData != null && resultData.getCode() == 1) {
				listnew = (ArrayList<SimpleUserInfoItem>) resultData
						.getDataObject();
			} else {
				listnew = null;
			}

			if (listnew == null) {
				if (PullIsDown) {
					mPullListView.onPullDownRefreshComplete();
				} else {
					mPullListView.onPullUpRefreshComplete();
				}

				// The dialog text is chosen in this order: the static results string; otherwise
				// the server's message when it answered with a code other than 1; otherwise
				// net_error. Example: a code 1 reply with a null data object reaches net_error.
				if (results != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(results);
					// The dialog is shown only while the activity is not finishing.
					if (!getActivity().isFinishing()) {
						builder.show();
					}
				} else if (resultData != null && resultData.getCode() != 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(resultData.getMessage());
					if (!getActivity().isFinishing()) {
						builder.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(getString(R.string.net_error));
					if (!getActivity().isFinishing()) {
						builder.show();
					}
				}
			} else {
				// An empty first page empties the list and shows a toast.
				if (PullIsDown && listnew.size() == 0) {
					list = listnew;
					adapter.setArray(list);
					adapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					Toast.makeText(context.getApplicationContext(), "用户列表为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Example: a pull-up after 40 rows used row 40's user id as the cursor, and 20
					// new rows grow the list to 60. An empty pull-up page also lands here and adds
					// nothing.
					mPullListView.setHasMoreData(true);

					if (PullIsDown) {
						list = listnew;
						mPullListView.onPullDownRefreshComplete();
					} else {
						list.addAll(listnew);
						mPullListView.onPullUpRefreshComplete();
					}

					setLastUpdateTime();
					adapter.setArray(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * A second loading path that does the same fetch on a plain thread, always replaces list
	 * instead of appending to it, and reports through handler message codes rather than touching
	 * views.
	 */
	public class GetReaderUnreaderThread extends Thread {

		@Override
		public void run() {
			super.run();
			AnalyzeNoticeData net = new AnalyzeNoticeData(context);
			if (!isReaderFragment)
				resultData = net.GetNoticeUnreadUserList(noticeId, topn,
						lastUserid);
			else
				resultData = net.GetNoticeReadUserList(noticeId, topn,
						lastUserid);

			// NET_ERROR is sent when there is no result, and GET_READER_ERROR when the code is not
			// 1.
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (resultData.getCode() == 1) {
					if (resultData != null && resultData.getCode() == 1) {
						list = (ArrayList<SimpleUserInfoItem>) resultData
								.getDataObject();
						handler.sendEmptyMessage(GET_READER_SUCCESS);
					} else {
						list = null;
						handler.sendEmptyMessage(GET_READER_NODATA);
					}
				} else {
					handler.sendEmptyMessage(GET_READER_ERROR);
				}
			}
		}

	}

}
