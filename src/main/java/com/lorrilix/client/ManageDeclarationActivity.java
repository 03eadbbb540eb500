/*
 * Shows a pull-to-refresh list of declarations the user approves, fetched one page at a time on a
 * background task, and opens a detail screen when a row is tapped. onCreate wires the list,
 * adapter and progress dialog, then starts the first fetch. Pulling down resets page to 1 and
 * replaces the list; scrolling to the bottom increments page and appends. The task leaves its
 * result in the shared listnew field, and onPostExecute reads it together with PullIsDown to
 * choose which refresh to complete and how to merge. A broadcast receiver, registered only between
 * onResume and onPause, re-runs the fetch.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ManageDeclarationItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageDeclarationActivity extends Activity {

	private CustomProgressDialog cProgressDialog;
	private PullToRefreshListView mPullListView;
	private ListView listView;
	/**
	 * Rows the adapter shows. Pull-down swaps this reference instead of clearing it, so every
	 * change is handed to the adapter through setArray.
	 */
	private ArrayList<ManageDeclarationItem> list = new ArrayList<ManageDeclarationItem>();
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
	 * null means the fetch failed.
	 */
	private ArrayList<ManageDeclarationItem> listnew = new ArrayList<ManageDeclarationItem>();
	/**
	 * Direction of the latest request: true replaces the list and completes the pull-down, false
	 * appends and completes the pull-up.
	 */
	private boolean PullIsDown = true;
	private int page = 1;
	/**
	 * When a fetch returns null and this is non-null, it is shown as the dialog message instead of
	 * the generic network error.
	 */
	public static String results;
	private ManageDeclarationAdapter adapter;

	private String applyid;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action triggers a reload, which reuses whatever page and PullIsDown
			// currently hold.
			if (intent.getAction().equals("com.quanquan.updateManageDeclaration")) {
				cProgressDialog.show();
				new GetManageDeclarationList().execute();
			}
		}
	};

	// 时间判断
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.manage_declaration_layout);
		initTitle();

		mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
		// The pull-up gesture is off; reaching the bottom of the list calls onPullUpToRefresh
		// instead.
		mPullListView.setPullLoadEnabled(false);// 上拉加载更多
		mPullListView.setScrollLoadEnabled(true);// 滑动到底部自动加载更多
		listView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

		// The adapter starts with the same list object, so later appends to list show up directly.
		adapter = new ManageDeclarationAdapter(ManageDeclarationActivity.this, list);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i = new Intent(ManageDeclarationActivity.this,ManageDeclarationerActivity.class);				
				// Indexes list, which matches the adapter because list is handed to it after every
				// change.
				i.putExtra("declaration_id", list.get(position).getId());
				i.putExtra("declaration_name", list.get(position).getName());
				startActivity(i);
				
			}
		});

		// 创建 cProgressDialog
		cProgressDialog = CustomProgressDialog
				.createDialog(ManageDeclarationActivity.this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// Lets back dismiss the dialog; the running fetch still completes.
		cProgressDialog.setCancelable(true);
		// Dismissed in onPostExecute only if still showing.
		cProgressDialog.show();

		// Fixed id passed to GetCheckApplyList; page 1 makes the first result replace the empty
		// list.
		applyid = "15";
		page = 1;
		new GetManageDeclarationList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.updateManageDeclaration");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// the failure is only logged.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("我审批的申报");
		ImageView button = (ImageView) findViewById(R.id.title_bt_back);
		button.setVisibility(android.view.View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; setLastUpdateTime always passes the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/* 列表刷新加载更多监听器 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			// Restart paging so the result replaces all rows.
			page = 1;

			new GetManageDeclarationList().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			// Incremented before fetching: after the first load, page becomes 2, and that page is
			// appended.
			page++;
			new GetManageDeclarationList().execute();
		}
	}

	public class GetManageDeclarationList extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(
					ManageDeclarationActivity.this);
			// Runs off the UI thread; the result travels through listnew, and the returned null is
			// ignored.
			listnew = net.GetCheckApplyList(applyid,String.valueOf(page));
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// Failure: end the matching refresh animation, then show results or the network error
			// string.
			if (listnew == null) {
				if (PullIsDown) {
					mPullListView.onPullDownRefreshComplete();
				} else {
					mPullListView.onPullUpRefreshComplete();
				}
				if(results != null){
					new AlertDialog.Builder(ManageDeclarationActivity.this)
					.setTitle("提示")
					.setMessage(results)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				else{
					new AlertDialog.Builder(ManageDeclarationActivity.this)
					.setTitle("提示")
					.setMessage(getString(R.string.net_error))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).show();
				}
			} else if (PullIsDown && listnew.size() == 0) {
				// An empty first page still replaces the list, so old rows disappear before the
				// toast.
				list = listnew;
				adapter.setArray(list);
				adapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				Toast.makeText(getApplicationContext(), "您的待审批列表为空", Toast.LENGTH_SHORT).show();
			} else {
				// Set on every non-empty result, which keeps scroll loading active.
				mPullListView.setHasMoreData(true);

				if (PullIsDown) {
					list = listnew;
					mPullListView.onPullDownRefreshComplete();
				} else {
					// Mutates the object the adapter already holds, then setArray repeats that
					// reference.
					list.addAll(listnew);
					mPullListView.onPullUpRefreshComplete();
				}
				// The last-updated label changes only on a non-empty success.
				setLastUpdateTime();

				adapter.setArray(list);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
