/*
 * Shows the declaration records of one application in an expandable list, with one group per
 * record and its content entries as children. onCreate reads the application id, record id, title,
 * repeat, isApplied and status from the launching intent and hands them to the adapter. It then
 * shows a progress dialog and starts a background thread that loads the records. The thread stores
 * its result in temp_array and posts one of three message codes to the handler, which closes the
 * dialog and shows an error dialog, a no-records toast, or the new list with every group expanded.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.DeclarationRecordItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeclarationRecordListActivity extends BaseActivity {

	/**
	 * Message codes passed from the loading thread to the handler in msg.what.
	 */
	private final int NET_ERROR = 0;
	private final int GET_SUCCESS = 1;
	private final int NO_RECORD = 2;

	private List<DeclarationRecordItem> record_array = new ArrayList<DeclarationRecordItem>();
	/**
	 * The loading thread sets this to the fetched list, or null on a network error, before sending
	 * its message. The handler adopts it as record_array only on GET_SUCCESS.
	 */
	private List<DeclarationRecordItem> temp_array = new ArrayList<DeclarationRecordItem>();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ExpandableListView exListView;
	private DeclarationRecordListAdapter adapter;
	private Handler handler;
	private CustomProgressDialog cProgressDialog;
	private PullToRefreshListView mPullListView;

	private AnalyzeNetData net;
	private String applyId;
	private String recordId;
	private String title;
	private int repeat;
	private int isApplied;
	private int status;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_record_activity);

		initTitle();

		Bundle b = this.getIntent().getExtras();
		// Without extras, the ids and title stay null and the int parameters stay 0. The adapter
		// then sees status 0 and hides the edit label on every group.
		if (b != null) {
			applyId = b.getString("applyid");
			recordId = b.getString("recordid");
			title = b.getString("title");
			repeat = b.getInt("repeat");
			isApplied = b.getInt("isApplied");
			status = b.getInt("status");
		}

		exListView = (ExpandableListView) this
				.findViewById(R.id.expanListView);
		// Removes the default expand/collapse arrow from each group.
		exListView.setGroupIndicator(null);

		adapter = new DeclarationRecordListAdapter(this, this, record_array);
		adapter.setParams(title, applyId, recordId, isApplied, status, repeat);
		exListView.setAdapter(adapter);
		exListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves the child click unhandled, so the list's default handling
				// still runs.
				return false;
			}
		});
		exListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DeclarationRecordListActivity.this,
						DeclarationActivity.class);
				// The tapped record's id replaces the recordId received from the intent. The other
				// extras are passed on unchanged, under the same keys this activity reads.
				recordId = adapter.getRecordArray().get(position)
						.getRecordId();
				intent.putExtra("applyid", applyId);
				intent.putExtra("recordid", recordId);
				intent.putExtra("isApplied", isApplied);
				intent.putExtra("status", status);
				intent.putExtra("title", title);
				intent.putExtra("repeat", repeat);
				DeclarationRecordListActivity.this.startActivity(intent);
			}
		});

		// Created on the main thread in onCreate, so messages sent from the loading thread are
		// handled on the main thread, where views may be touched.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// Nothing is done once the user has left the screen. Otherwise the progress dialog
				// closes on every outcome, including error and no records.
				if (isFinishing()) return;
				if (cProgressDialog != null && cProgressDialog.isShowing())
					cProgressDialog.dismiss();

				switch (msg.what) {
				case NET_ERROR:
					AlertDialog.Builder builder0 = new AlertDialog.Builder(
							DeclarationRecordListActivity.this);
					builder0.setTitle(DeclarationRecordListActivity.this
							.getString(R.string.notice));
					builder0.setPositiveButton(
							DeclarationRecordListActivity.this
									.getString(R.string.yes), null);
					builder0.setIcon(android.R.drawable.ic_dialog_info);
					builder0.setMessage(DeclarationRecordListActivity.this
							.getString(R.string.net_error));
					builder0.show();
					break;
				case GET_SUCCESS:
					// Adopts the fetched list and gives it to the adapter. Groups are then
					// expanded one by one so every record's content lines show without a tap; for
					// example, three records expand groups 0, 1 and 2.
					record_array = temp_array;
					adapter.setRecordArray(record_array);
					adapter.notifyDataSetInvalidated();
					for (int i = 0; i < record_array.size(); i++) {
						exListView.expandGroup(i);
					}
					break;
				// record_array is left as it was, so the list behind the toast stays empty.
				case NO_RECORD:
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.declaration_list_nodeclarato),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// The user can dismiss the dialog with back, but the loading thread keeps running and its
		// message still reaches the handler.
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();

		new GetDeclarationRecordList().start();
	}

	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity, for example when
		// the user leaves while the records are still loading.
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void initTitle() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("申报记录");

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DeclarationRecordListActivity.this.finish();
			}
		});
	}

	/**
	 * Runs the network request off the main thread. A null result is reported as a network error
	 * and an empty list as no records.
	 */
	private class GetDeclarationRecordList extends Thread {

		public void run() {
			net = new AnalyzeNetData(DeclarationRecordListActivity.this);
			temp_array = net.getDeclarationRecordList(applyId);

			if (temp_array == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (temp_array.size() == 0) {
					handler.sendEmptyMessage(NO_RECORD);
				} else {
					handler.sendEmptyMessage(GET_SUCCESS);
				}
			}
		}

	}

	
}
