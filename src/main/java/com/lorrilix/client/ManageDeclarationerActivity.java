/*
 * Shows a paged, pull-to-refresh list of applicants for one declaration and lets the user select
 * entries, either to approve or reject them in a batch or to send them a notice. Pages are fetched
 * by GetManageDeclarationerList, which calls AnalyzeClassData off the UI thread and stores the
 * page in listnew. Back on the UI thread it either replaces or extends list, depending on
 * PullIsDown. The id field is the paging cursor: it is reset to "0" for a fresh load and set to
 * the last record's id for the next page. Batch decisions go through BatchCheckApply, and a
 * successful one triggers a fresh reload; both tasks report through the shared static results
 * string.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ManageDeclarationerItem;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageDeclarationerActivity extends Activity {
	private PullToRefreshListView mPullListView;
	private ListView listView;

	private RelativeLayout showButtonLayout;
	private RelativeLayout DoubleButtonLayout;
	private RelativeLayout showDeclarationLayout;

	private ManageDeclarationerAdapter adapter;
	/**
	 * Backing data for the adapter. Each item keeps its own selection as "1" or "0", so the
	 * select-all, preset-filter and submit handlers all read and write through this list.
	 */
	private ArrayList<ManageDeclarationerItem> list = new ArrayList<ManageDeclarationerItem>();

	private Button DAButton;
	private Button SNButton;
	private Button SButton;

	private TextView titleText;
	private TextView title_textMenu;

	private Button DeclarationButton;
	private Button PassButton;
	private Button NOPassButton;
	private Button leftButton;
	private Button rightButton;

	private EditText OpinionEdit;

	private RelativeLayout OtherLayout;

	/**
	 * Latest page returned by the background fetch; null stands for a failed request, and an empty
	 * list means the server returned no rows.
	 */
	private ArrayList<ManageDeclarationerItem> listnew = new ArrayList<ManageDeclarationerItem>();
	private ImageView chooseAll;

	private TextView TitleText;
	private TextView ChooseAllText;
	private RelativeLayout ShowTitleLayout;

	private String applyid;
	private String name;
	private String topn;// 每页条数
	private String id;// 每次最后一个用户的id
	private String recordid;// 每次处理的用户id
	private String comments = null;
	/**
	 * Decision sent with the batch request: "1" when PassButton is chosen and "0" for
	 * NOPassButton. It starts at "1", so an untouched form approves.
	 */
	private String status = "1";
	
	private CustomProgressDialog cProgressDialog;

	/**
	 * Used only from setLastUpdateTime, which runs in onPostExecute on the UI thread, so one
	 * SimpleDateFormat instance can be shared.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	public static String results;// 错误信息
	private boolean PullIsDown = true; // 是否执行下拉刷新
	
	/**
	 * Wires views and the adapter but loads no data; the first fetch happens in onResume, which
	 * follows onCreate. Without intent extras, applyid and name stay null and are passed on as
	 * null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_declaration_layout);

		showButtonLayout = (RelativeLayout) findViewById(R.id.showButtonLayout);
		showDeclarationLayout = (RelativeLayout) findViewById(R.id.showDeclarationLayout);

		DoubleButtonLayout = (RelativeLayout) findViewById(R.id.double_button);
		DAButton = (Button) DoubleButtonLayout.findViewById(R.id.leftButton);
		SNButton = (Button) DoubleButtonLayout.findViewById(R.id.rightButton);
		SButton = (Button) DoubleButtonLayout.findViewById(R.id.hahahaButton);

		DeclarationButton = (Button) findViewById(R.id.DeclarationButton);
		PassButton = (Button) showDeclarationLayout
				.findViewById(R.id.PassButton);
		NOPassButton = (Button) showDeclarationLayout
				.findViewById(R.id.NOPassButton);
		leftButton = (Button) showDeclarationLayout
				.findViewById(R.id.leftButton);
		rightButton = (Button) showDeclarationLayout
				.findViewById(R.id.rightButton);

		OpinionEdit = (EditText) showDeclarationLayout
				.findViewById(R.id.OpinionEdit);

		OtherLayout = (RelativeLayout) findViewById(R.id.OtherLayout);

		chooseAll = (ImageView) findViewById(R.id.vote_item_toggle);
		// The tag string holds the select-all toggle's state, flipped between "not_choose" and
		// "choose" by the toggle handlers in initData.
		chooseAll.setTag("not_choose");

		TitleText = (TextView) findViewById(R.id.TitleText);
		ShowTitleLayout = (RelativeLayout) findViewById(R.id.ShowTitleLayout);
		ChooseAllText = (TextView) findViewById(R.id.textView);

		ShowTitleLayout.setVisibility(View.VISIBLE);
		DoubleButtonLayout.setVisibility(View.VISIBLE);

		mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		// Pull-down and pull-up are both enabled, and the listener below decides whether a load
		// replaces the list or appends to it.
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

		// The adapter receives the list reference passed here. onPostExecute may swap list for a
		// new object, so every refresh calls setArray before notifyDataSetChanged.
		adapter = new ManageDeclarationerAdapter(ManageDeclarationerActivity.this, list, false);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			applyid = bundle.getString("declaration_id");
			name = bundle.getString("declaration_name");
		}

		initTitle();
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(this.getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		// Page size sent to the server, matching the "10 items" noted in the pull listener
		// comments.
		topn = "10";
	}

	/**
	 * Every return to the screen re-registers the receiver and restarts from the first page. The
	 * cursor goes back to "0", the visible list is cleared, and PullIsDown is set so the result
	 * replaces rather than appends.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quanquan.updateManageDeclaration");
		registerReceiver(receiver, filter);

		id = "0";
		
		list.clear();
		adapter.notifyDataSetChanged();
		
		PullIsDown = true;
    	cProgressDialog.show();
		new GetManageDeclarationerList().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver is
		// not registered; the error is only printed.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets other components request a reload by broadcasting this action while the activity is
	 * resumed. PullIsDown is set, so the returned page replaces the list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.quanquan.updateManageDeclaration")) {
				PullIsDown = true;
				cProgressDialog.show();
				new GetManageDeclarationerList().execute();
			}
		}
	};

	/**
	 * Sets up the title bar and the list-mode buttons. DAButton enters selection mode for a batch
	 * decision, and SNButton enters selection mode for a notice and offers a preset choice menu.
	 * SButton sends the chosen users, and title_textMenu cancels back to the two-button bar.
	 */
	public void initTitle() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("申报数据");
		// name comes from the intent extras, which onCreate reads before calling initTitle, so
		// that order matters.
		TitleText.setText(name);

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManageDeclarationerActivity.this.finish();
			}
		});

		title_textMenu = (TextView) findViewById(R.id.title_textMenu);
		title_textMenu.setText("取消");
		title_textMenu.setVisibility(View.GONE);
		title_textMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel restores the two-button bar and hides the selection markers, but the
				// items' selection flags are left as they are.
				DAButton.setVisibility(View.VISIBLE);
				SNButton.setVisibility(View.VISIBLE);
				SButton.setVisibility(View.GONE);

				adapter.setShowSelect(false);
				adapter.notifyDataSetChanged();
				title_textMenu.setVisibility(View.GONE);
				DoubleButtonLayout.setVisibility(View.VISIBLE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.GONE);

			}
		});

		DAButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setShowSelect(true);
				adapter.notifyDataSetChanged();

				DoubleButtonLayout.setVisibility(View.GONE);
				title_textMenu.setVisibility(View.VISIBLE);
				showButtonLayout.setVisibility(View.VISIBLE);

			}
		});

		ShowTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManageDeclarationerActivity.this, ManageDeclarationShowDatailActivity.class);
				intent.putExtra("applyid", applyid);
				intent.putExtra("title", name);
				startActivity(intent);
			}
		});
		
		SButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects every item flagged "1" into BaseItem name/id pairs. With nothing
				// selected, an empty list is still sent to SendNoticeEdit.
				ArrayList<BaseItem> sendData = new ArrayList<BaseItem>();
		        for(int i = 0 ;i<list.size();i++){
		        	if(list.get(i).getSelect().equals("1")){
		        		BaseItem item = new BaseItem();
		        		item.setName(list.get(i).getUser_realname());
		        		item.setId(list.get(i).getUser_id());
		        		sendData.add(item);
		        	}
		        }
		        Intent intent = new Intent(ManageDeclarationerActivity.this, SendNoticeEdit.class);
		        Bundle bundle  = new Bundle();
		        bundle.putParcelableArrayList("ChoosenData", sendData);
		        intent.putExtras(bundle);
		        ManageDeclarationerActivity.this.startActivity(intent);
			}
		});
		
		SNButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DAButton.setVisibility(View.GONE);
				SNButton.setVisibility(View.GONE);
				SButton.setVisibility(View.VISIBLE);
				title_textMenu.setVisibility(View.VISIBLE);

				// The chosen menu index maps to a status_id filter: 0 selects all, 1 selects
				// status "2", 2 selects status "1", 3 selects status "0", and 4 clears every
				// selection so the user can pick by hand. For example, index 2 on items with
				// statuses 1, 2, 1 marks them "1", "0", "1".
				String[] users = {"全部用户", "未审批用户","审批通过用户","审批未通过用户","自选用户"};
				new AlertDialog.Builder(ManageDeclarationerActivity.this)
						.setItems(users, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						adapter.setShowSelect(true);
						adapter.notifyDataSetChanged();
						
						switch (which) {
						case 0:
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setSelect("1");
							}
							break;
						case 1:
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getStatus_id().equals("2")) {
									list.get(i).setSelect("1");
								} else {
									list.get(i).setSelect("0");
								}
							}
							break;
						case 2:
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getStatus_id().equals("1")) {
									list.get(i).setSelect("1");
								} else {
									list.get(i).setSelect("0");
								}
							}
							break;
						case 3:
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getStatus_id().equals("0")) {
									list.get(i).setSelect("1");
								} else {
									list.get(i).setSelect("0");
								}
							}
							break;
						case 4:
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setSelect("0");
							}
							break;
						default:
							break;
						}		
						
						adapter.setArray(list);
						adapter.notifyDataSetChanged();
					}
				}).show();
			}
		});
	}

	/**
	 * Attaches listeners for the approval panel and the select-all toggle. It is invoked from
	 * GetManageDeclarationerList.onPostExecute after every load, not from onCreate. So these
	 * controls respond only once a first fetch has finished, and each later load sets fresh
	 * listeners in place of the old ones.
	 */
	private void initData() {

		DeclarationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherLayout.setVisibility(View.VISIBLE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.VISIBLE);
			}
		});

		OtherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setShowSelect(false);
				adapter.notifyDataSetChanged();
				title_textMenu.setText("批量");
				titleText.setText("申报数据");
				OtherLayout.setVisibility(View.GONE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.GONE);
			}
		});

		chooseAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching the toggle on selects only status "2" entries and clears all others.
				// Switching it off clears just the status "2" entries and leaves other selections
				// alone.
				if (((String) chooseAll.getTag()).equals("not_choose")) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getStatus_id().equals("2")) {
							list.get(i).setSelect("1");
						} else {
							list.get(i).setSelect("0");
						}
					}
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					chooseAll.setImageResource(R.drawable.select_toggle_on);
					chooseAll.setTag("choose");
				} else {
					for (int i = 0; i < list.size(); i++){
						if (list.get(i).getStatus_id().equals("2")) {
							list.get(i).setSelect("0");
						}
					}				
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					chooseAll.setImageResource(R.drawable.select_toggle_off);
					chooseAll.setTag("not_choose");
				}
			}
		});

		ChooseAllText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle driven from its label, but switching on only adds status "2" entries
				// and keeps any existing selection on other rows.
				if (((String) chooseAll.getTag()).equals("not_choose")) {
					for (int i = 0; i < list.size(); i++) {

						if (list.get(i).getStatus_id().equals("2")) {
							list.get(i).setSelect("1");
						}

					}
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					chooseAll.setImageResource(R.drawable.select_toggle_on);
					chooseAll.setTag("choose");
				} else {
					for (int i = 0; i < list.size(); i++) {

						if (list.get(i).getStatus_id().equals("2")) {
							list.get(i).setSelect("0");
						}

					}
					adapter.setArray(list);
					adapter.notifyDataSetChanged();

					chooseAll.setImageResource(R.drawable.select_toggle_off);
					chooseAll.setTag("not_choose");
				}
			}
		});
		
		PassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons also swap border drawables and text colors, so the chosen decision
				// is shown on the button that sets status.
				status = "1";
				PassButton.setBackgroundResource(R.drawable.roundbutton_white_greenstroke);
				PassButton.setTextColor(Color.argb(255, 64, 184, 60));
				NOPassButton.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
				NOPassButton.setTextColor(Color.argb(255, 204, 204, 204));
			}
		});

		NOPassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "0";
				PassButton.setBackgroundResource(R.drawable.roundbutton_white_greystroke);
				PassButton.setTextColor(Color.argb(255, 204, 204, 204));
				NOPassButton.setBackgroundResource(R.drawable.roundbutton_white_greenstroke);
				NOPassButton.setTextColor(Color.argb(255, 64, 184, 60));
			}
		});

		// Leaves selection mode without sending anything; item selection flags and the opinion
		// text are kept.
		leftButton.setOnClickListener(new View.OnClickListener() { // 取消

			@Override
			public void onClick(View v) {
				adapter.setShowSelect(false);
				adapter.notifyDataSetChanged();
				titleText.setText("申报数据");
				title_textMenu.setVisibility(View.GONE);
				DoubleButtonLayout.setVisibility(View.VISIBLE);
				OtherLayout.setVisibility(View.GONE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.GONE);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() { // 审批

			@Override
			public void onClick(View v) {
				// The UI returns to the normal list state before the request is sent, so the
				// progress dialog appears over the plain list.
				adapter.setShowSelect(false);
				adapter.notifyDataSetChanged();
				titleText.setText("申报数据");
				title_textMenu.setVisibility(View.GONE);
				DoubleButtonLayout.setVisibility(View.VISIBLE);
				OtherLayout.setVisibility(View.GONE);
				showButtonLayout.setVisibility(View.GONE);
				showDeclarationLayout.setVisibility(View.GONE);

				// Joins the record ids of selected items with commas. Selected ids 5 and 9 build
				// ",5,9", the length check passes, and substring(1) yields "5,9". With no
				// selection the string stays empty and recordid becomes null.
				recordid = new String();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSelect().equals("1")) {
						recordid = recordid + ","
								+ list.get(i).getRecordid();
					}
				}
				if (recordid.length() > 1) {
					recordid = recordid.substring(1);
				} else {
					recordid = null;
				}

				// The opinion text is read just before the task starts; BatchCheckApply sends
				// recordid, status and comments together.
				comments = OpinionEdit.getText().toString();
				cProgressDialog.show();
				new BatchCheckApply().execute();
			}
		});
	}

	// 设置最新更新的时间
	private void setLastUpdateTime() {
		// Called only after a page has been applied to the list, so the label shows when the data
		// last changed.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	// 格式化时间:月-日 时：分
	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label; any other value is formatted as month-day
		// hour:minute.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		// 下拉，获取列表最新10个审批数据
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reloads the first page. Unlike onResume, it neither clears the list nor shows the
			// dialog, so existing rows stay visible until the result replaces them.
			PullIsDown = true;
			id = "0";
			new GetManageDeclarationerList().execute();
		}

		// 上拉，获取列表下个10个审批数据
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pages forward using the last loaded item's record id as the cursor. With an empty
			// list it falls back to the first page.
			PullIsDown = false;
			if (list.size() != 0) {
				id = list.get(list.size() - 1).getRecordid();
			} else {
				id = "0";
			}
			new GetManageDeclarationerList().execute();
		}

	}

	public class GetManageDeclarationerList extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Runs on a background thread. The page is kept in listnew instead of being returned,
			// so the String[] result is always null.
			AnalyzeClassData net = new AnalyzeClassData(ManageDeclarationerActivity.this);
			listnew = net.GetApplyUserList(applyid, topn, id);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			// The dialog is shown only for some loads (onResume, the broadcast, the post-approval
			// reload), hence the isShowing check before dismissing.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// The indicator matching the direction that started the load must be completed, or its
			// header or footer keeps its loading state.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}

			// A null page is a failed request. The shared results string, if set, is shown as the
			// message; otherwise a generic network error is shown.
			if (listnew == null) {
				if (results != null) {
					new AlertDialog.Builder(ManageDeclarationerActivity.this)
					.setTitle("提示")
					.setMessage(results)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							}
					}).show();
				} else {
					new AlertDialog.Builder(ManageDeclarationerActivity.this)
					.setTitle("提示")
					.setMessage(ManageDeclarationerActivity.this.getString(R.string.net_error))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							}
					}).show();
				}
			} else if(PullIsDown && listnew.size()==0) {
				Toast.makeText(getApplicationContext(), "审批列表为空",Toast.LENGTH_SHORT).show();
			} else {
				mPullListView.setHasMoreData(true);
				if(PullIsDown){
					// A fresh load adopts the returned list object itself, which is why setArray
					// below must point the adapter at it.
					list = listnew;
				}else{
					list.addAll(listnew);
				}

				setLastUpdateTime();
				adapter.setArray(list);
				adapter.notifyDataSetChanged();
			}
			// Runs on every outcome, including errors, so the approval controls are wired after
			// any load.
			initData();
		}
	}

	/**
	 * Sends the batch decision and reports the outcome, with results used as the response.
	 * "success" triggers a reload from the first page once the user confirms the dialog; any other
	 * non-null text is shown as the message.
	 */
	public class BatchCheckApply extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			AnalyzeClassData net = new AnalyzeClassData(ManageDeclarationerActivity.this);
			results = net.BatchCheckApply(recordid, status, comments);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}

			// null means no response arrived, so only the generic network error is shown.
			if (results == null) {
				new AlertDialog.Builder(ManageDeclarationerActivity.this)
				.setTitle("提示")
				.setMessage(getString(R.string.net_error))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						}
				}).show();
			} else if(results.equals("success")) {
				new AlertDialog.Builder(ManageDeclarationerActivity.this)
				.setTitle("提示")
				.setMessage("审批成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// The reload starts only after the user acknowledges success, and resets
						// the cursor so the updated statuses replace the list.
						PullIsDown = true;
						id = "0";
						cProgressDialog.show();
						new GetManageDeclarationerList().execute();
						dialog.dismiss();
						}
				}).show();
			} else {
				new AlertDialog.Builder(ManageDeclarationerActivity.this)
				.setTitle("提示")
				.setMessage(results)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						}
				}).show();
			} 
		}
	}

}
