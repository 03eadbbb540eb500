/*
 * Shows a paged list of declarations fetched through GetPublishApplyList for a fixed apply id.
 * Page one is loaded on every resume or pull-down, and the next page is appended when the list is
 * scrolled to its bottom. onResume and the refresh listener set the shared PullIsDown flag and
 * page counter, then start GetManageDeclarationList. That task fills listnew off the main thread,
 * then back on it replaces or extends list and passes it to the adapter. Tapping a row opens
 * ManageDeclarationShowDatailActivity for that row, flagged with isMyDeclaration set to 1.
 */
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
import com.lorrilix.client.ManageDeclarationerActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.ManageDeclarationItem;
import com.lorrilix.client3_0.utils.AnalyzeDeclarationData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageDeclarationFragment extends Fragment {

	private ListView listView;
	private Context context;
	private ManageDeclarationAdapter adapter;

	private ArrayList<ManageDeclarationItem> list = new ArrayList<ManageDeclarationItem>();
	private ArrayList<ManageDeclarationItem> listnew = new ArrayList<ManageDeclarationItem>();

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
						ManageDeclarationerActivity.class);

				intent.putExtra("declaration_id", list.get(position).getId());
				intent.putExtra("declaration_name", list.get(position).getName());
				startActivity(intent);

			}

		});


		cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		applyid = "15";
		page = 1;

		return mview;

	}

	@Override
	public void onResume() {
		super.onResume();
		
		PullIsDown = true;
		page = 1;

		cProgressDialog.show();
		
		new GetManageDeclarationList().execute();
		
	}

	public static String results;

	/**
	 * 异步获取列表
	 */
	public class GetManageDeclarationList extends
			AsyncTask<Void, Void, String[]> {

		protected String[] doInBackground(Void... params) {

			AnalyzeDeclarationData net = new AnalyzeDeclarationData(context);

			listnew = net.GetCheckApplyList(applyid,
					String.valueOf(page));

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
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

				if (PullIsDown && listnew.size() == 0) {

					mPullListView.setHasMoreData(true);

					list = listnew;

					mPullListView.onPullDownRefreshComplete();

					setLastUpdateTime();
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					Toast.makeText(context.getApplicationContext(), "您的待审批列表为空",
							Toast.LENGTH_SHORT).show();
				} else {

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
			page += 1;
			new GetManageDeclarationList().execute();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
