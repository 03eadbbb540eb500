package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrilix.client.ManageDeclarationAdapter;
import com.lorrilix.client.ManageDeclarationShowDatailActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ManageDeclarationItem;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageDeclarationOfMeFragment extends Fragment {

	private ListView listView;
	private Context context;
	private ManageDeclarationAdapter adapter;

	/**
	 * Rows shown and read by the click handler; page one swaps in the fetched list object and
	 * later pages append to it, so each change is followed by adapter.setArray to keep clicks and
	 * the display on the same list.
	 */
	private ArrayList<ManageDeclarationItem> list = new ArrayList<ManageDeclarationItem>();
	/**
	 * Written by the background step and read in onPostExecute; null there means the fetch failed.
	 */
	private ArrayList<ManageDeclarationItem> listnew = new ArrayList<ManageDeclarationItem>();

	/**
	 * Records which kind of trigger started the fetch now running: true for resume or pull-down
	 * (page one), false for a scroll load. When the fetch ends it decides between replacing and
	 * appending, and which indicator to stop.
	 */
	private boolean PullIsDown = true;
	private int page = 1;
	private String applyid;
	private PullToRefreshListView mPullListView;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private CustomProgressDialog cProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout mview = (RelativeLayout) inflater.inflate(
				R.layout.common_refreshlist_without_title_layout, container,
				false);

		context = getActivity();
		mPullListView = (PullToRefreshListView) mview
				.findViewById(R.id.listView);
		// Further pages come only from scroll load at the bottom; pulling up is switched off.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);// 底部刷新
		listView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		
		adapter = new ManageDeclarationAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(context,
						ManageDeclarationShowDatailActivity.class);

				intent.putExtra("applyid", list.get(position).getId());
				intent.putExtra("title", list.get(position).getName());
				intent.putExtra("isMyDeclaration", 1);
				startActivity(intent);

			}

		});


		cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		// Fixed value passed as the first argument of every list request made by this fragment.
		applyid = "15";
		page = 1;

		return mview;

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Returning to the fragment always reloads from page one, so rows from before are rebuilt
		// rather than kept.
		PullIsDown = true;
		page = 1;

		cProgressDialog.show();
		
		new GetManageDeclarationList().execute();
		
	}

	/**
	 * Text for the failure dialog when set; when null the fixed network error text is used.
	 */
	public static String results;

	/**
	 * 异步获取列表
	 */
	public class GetManageDeclarationList extends
			AsyncTask<Void, Void, String[]> {

		protected String[] doInBackground(Void... params) {

			AnalyzeDeclarationData net = new AnalyzeDeclarationData(context);

			// Only the result is stored here; all view work waits for onPostExecute on the main
			// thread.
			listnew = net.GetPublishApplyList(applyid,
					String.valueOf(page));

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			// The indicator is stopped before the early return below, so the list leaves its
			// loading state even when nothing else is shown.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			// A fetch that ends after the fragment has left its activity shows nothing more.
			if (getActivity() == null) {
				return;
			}
			// A null list means the fetch failed; a failed scroll load's page is asked for again on
			// the next scroll.
			if (listnew == null) {
				if (!PullIsDown) {
					page -= 1;
				}

				if (results != null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes),
							null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(results);
					if (!getActivity().isFinishing()) {
						builder.show();
					}
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.yes),
							null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("网络连接错误，请检查您的网络设置后重试");
					if (!getActivity().isFinishing()) {
						builder.show();
					}

				}

			} else {

				// An empty first page still replaces the list, clearing old rows, then a toast
				// says the list of declarations you started is empty; the pull-down indicator was
				// already stopped above.
				if (PullIsDown && listnew.size() == 0) {

					mPullListView.setHasMoreData(true);

					list = listnew;

					setLastUpdateTime();
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					Toast.makeText(context.getApplicationContext(), "您发起的列表为空",
							Toast.LENGTH_SHORT).show();
				} else {

					mPullListView.setHasMoreData(true);

					// For example, pages 1 and 2 of 10 rows each leave 20 rows after the scroll
					// load, while a new pull-down drops back to the 10 of page one.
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
	 * 定义上下拉刷新接口
	 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			page = 1;
			new GetManageDeclarationList().execute();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			// The next page is requested: from page 2 this asks for 3; if that fails,
			// onPostExecute steps back to 2 so the following scroll asks for 3 again.
			page += 1;
			new GetManageDeclarationList().execute();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero yields an empty label; any other time is shown as month-day and hour:minute in the
	 * default time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
