/*
 * Lists locally stored push notifications for sources 23, 24 and 34, and sends a tapped item to
 * the matching screen. The list is read from PushDataManager when the screen is created. It is
 * read again whenever the update-declaration broadcast arrives while the screen is resumed. One
 * tap path fetches a declaration on a worker thread, which writes the shared declarationNetResult
 * field and then posts a message code. The Handler reads that field on the main thread and either
 * opens the detail screen or shows a dialog. Finishing the screen resets the status of the source
 * 23 and 24 information entries and sends an update broadcast.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.CommonWebActivity;
import com.lorrilix.client.DeclarationDetailActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.database.PushDataManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.data.PushDataItem;

import java.util.ArrayList;

public class AffairPushListActivity extends BaseActivity {
	private PushDataManager manager;
	private ListView listView;
	private ArrayList<PushDataItem> list = new ArrayList<PushDataItem>();
	private AffairPushListAdapter adapter;
	private AnalyzeNetData net;
	/**
	 * Message codes that the worker thread posts to handler to report how the declaration fetch
	 * ended.
	 */
	private final int NET_ERROR = 0;
	private final int GET_DECLARATIONITEM_SUCCESS = 1;
	private final int GET_DECLARATIONITEM_ERROR = 2;
	/**
	 * Written by the worker thread before it posts its message; handler reads it only after that
	 * message arrives.
	 */
	private NetResultData declarationNetResult = new NetResultData();
	private DeclarationListItem declarationItem = new DeclarationListItem();
	/**
	 * Source codes whose push items this screen shows; the broadcast receiver reuses the same
	 * array when it reloads the list.
	 */
	int srcArray[] = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_listview_layout_with_menutitle);
		initTitle();

		manager = new PushDataManager(this);
		srcArray[0] = 23;
		srcArray[1] = 24;
		srcArray[2] = 34;
		// The same list object goes to the adapter, so the click handler's list.get(position) and
		// the adapter's rows refer to the same items.
		list = manager.GetPushDataItemListBySrc(srcArray);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new AffairPushListAdapter(AffairPushListActivity.this, list);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PushDataItem item = (PushDataItem) adapter.getItem(position);
				// Source 23 with subtype 1 fetches the declaration first, because the detail
				// screen is given fields such as maximumNum taken from the fetched declaration.
				// Subtype 2 opens the order screen directly by applyid, and any other subtype does
				// nothing.
				if (item.getSrc() == 23) {
					if (item.getSubType() == 1) {
						GetDeclarationItemThread getThread = new GetDeclarationItemThread();
						getThread.setApplyId(item.getItemId());
						Thread thread = new Thread(getThread);
						thread.start();
					} else if (item.getSubType() == 2) {
						Intent intent = new Intent(AffairPushListActivity.this, DeclarationOrderActivity.class);
						intent.putExtra("applyid", item.getItemId());
						intent.putExtra("From", "affair");
						startActivity(intent);
					}

				} else if (item.getSrc() == 24) {
					Intent intent = new Intent(AffairPushListActivity.this, LeaveOrderActivity.class);
					intent.putExtra("ha_id", list.get(position).getItemId());
					startActivity(intent);
				} else if (item.getSrc() == 34) {
					// Source 34 opens the item's URL in the shared web screen, with the title
					// 出访审批详情 and sharing turned off.
					Intent intent = new Intent(AffairPushListActivity.this, CommonWebActivity.class);
					intent.putExtra("title", "出访审批详情");
					intent.putExtra("url", item.getUrl());
					intent.putExtra("backclose", 2);
					intent.putExtra("isshareable", false);
					startActivity(intent);
				}
			}
		});

		LinearLayout footerView = new LinearLayout(this);
		footerView.setBackgroundColor(getResources().getColor(R.color._3_0_lightgrey_background));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20);
		footerView.setLayoutParams(params);
	}

	/**
	 * Sets the title text and makes the left title image close the screen through finish, so the
	 * status reset in finish runs on that path too.
	 */
	public void initTitle() {
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("事务");

		ImageView backImage = (ImageView) this.findViewById(R.id.title_image_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AffairPushListActivity.this.finish();
			}
		});

		ImageView addImage = (ImageView) this.findViewById(R.id.title_image_left);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AffairPushListActivity.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the screen is resumed, so a broadcast sent while
		// it is paused does not reload the list.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.updatedeclaration");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so the call is wrapped to keep onPause from failing.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quanquan.updatedeclaration")) {
				// The reloaded list replaces both the activity's field and the adapter's list,
				// keeping the two in step; notifyDataSetChanged then redraws the rows.
				list = manager.GetPushDataItemListBySrc(srcArray);
				adapter.setArrayList(list);
				adapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Sets status 0 on the information entries for sources 23 and 24, skipping any entry that is
	 * not found. It then sends the update-information broadcast before the screen closes.
	 */
	@Override
	public void finish() {
		InformationManager informationManager = new InformationManager(this);
		InformationItem declarationInforItem = informationManager.findInformationBySRC(23);
		InformationItem leaveInforItem = informationManager.findInformationBySRC(24);
		if (declarationInforItem != null) {
			declarationInforItem.setStatus(0);
			informationManager.updateInformation(declarationInforItem);
		}
		if (leaveInforItem != null) {
			leaveInforItem.setStatus(0);
			informationManager.updateInformation(leaveInforItem);
		}
		Intent intent = new Intent();
		intent.setAction("com.quanquan.UpdateInformation");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * description 得到申报项信息线程
	 */
	private class GetDeclarationItemThread extends Thread {

		private String applyId;

		public void setApplyId(String applyId) {
			this.applyId = applyId;
		}

		/**
		 * Runs off the main thread, so it only stores the result and posts a code: null means a
		 * network failure, a code other than 1 means the server refused the request, and 1 means
		 * success.
		 */
		@Override
		public void run() {
			net = new AnalyzeNetData(AffairPushListActivity.this);
			net.GetSingleDeclaration(applyId);
			declarationNetResult = net.GetSingleDeclaration(applyId);
			if (declarationNetResult == null) {
				AffairPushListActivity.this.handler.sendEmptyMessage(NET_ERROR);
			} else if (declarationNetResult.getCode() != 1) {
				AffairPushListActivity.this.handler.sendEmptyMessage(GET_DECLARATIONITEM_ERROR);
			} else {
				AffairPushListActivity.this.handler.sendEmptyMessage(GET_DECLARATIONITEM_SUCCESS);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show dialogs and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(AffairPushListActivity.this);
				builder2.setTitle(getString(R.string.notice));
				builder2.setPositiveButton(getString(R.string.yes), null);
				builder2.setIcon(android.R.drawable.ic_dialog_info);
				builder2.setMessage(getString(R.string.net_error));
				// Skipping show while the activity is finishing keeps a dialog from being attached
				// to a window that is going away.
				if (!isFinishing()) {
					builder2.show();
				}
				break;
			case GET_DECLARATIONITEM_SUCCESS:
				Intent intent = new Intent(AffairPushListActivity.this, DeclarationDetailActivity.class);
				// The success path casts the result's data object to DeclarationListItem and
				// copies its fields into extras for DeclarationDetailActivity.
				declarationItem = (DeclarationListItem) declarationNetResult.getDataObject();
				intent.putExtra("maximumNum", declarationItem.getMaximumNum());
				intent.putExtra("declaredNum", declarationItem.getDeclaredNum());
				intent.putExtra("applyid", declarationItem.getDeclarationID());
				intent.putExtra("recordid", declarationItem.getRecordid());
				intent.putExtra("title", declarationItem.getDeclarationTitle());
				intent.putExtra("repeat", declarationItem.getRepeat());
				intent.putExtra("isApplied", declarationItem.getIsApplied());
				intent.putExtra("status", declarationItem.getStatus());
				startActivity(intent);
				break;
			case GET_DECLARATIONITEM_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(AffairPushListActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// This dialog shows the message returned with the failed result instead of the
				// fixed network-error text.
				builder.setMessage(declarationNetResult.getMessage());
				if (!isFinishing()) {
					builder.show();
				}
				break;
			}
		}
	};

}
