/*
 * Shows who signed in to one sign-in record, grouped and fully expanded in an ExpandableListView.
 * onCreate reads the record id, and optionally a filter id string and flag, from the intent
 * extras, then starts a GetSignUserThread that fetches the list off the main thread. The thread
 * stores the reply in resultData and sends a message code to handler. Handler runs on the main
 * thread, closes the progress dialog, and either refreshes the adapter or shows an error. The
 * title menu opens SignUserSelectActivity, which returns here with the filter extras set.
 */
package com.lorrilix.client.signin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.SignDetailData;
import com.lorrilix.client.data.SignUserExpanItem;
import com.lorrilix.client.utils.SignInNetData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

public class SignUserListActivity extends BaseActivity {
	/**
	 * Message codes the worker thread sends to handler; each one selects a single branch in
	 * handleMessage.
	 */
	private static final int NET_ERROR = 0;
	private static final int GET_SUCCESS = 1;
	private static final int GET_ERROR = 2;
	private static final int NO_DATA = 3;
	
	private SignUserExpandableAdapter adapter;
	private Context mContext;
	private CustomProgressDialog cProgressDialog;
	private ExpandableListView exListView;
	private ArrayList<SignUserExpanItem> signUserExpanList;
    private SignInNetData net;
	/**
	 * Written by the worker thread before it sends its message and read by handler afterwards, so
	 * the message orders the read after the write.
	 */
	private NetResultData resultData;
	private String idString = null;//传递的筛选ID，用逗号分割
	private String signInfoId = null;
	private String flag = null;
	/**
	 * True when both idString and flag arrived, meaning this screen shows filter results.
	 */
	private boolean isSearchActivity = false;
	@Override  
    protected void onCreate(Bundle savedInstanceState)   
    { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_user_list_activity);  
		initTitle();
		mContext = this;
		exListView = (ExpandableListView)findViewById(R.id.expanListView);
		exListView.setGroupIndicator(null);  //取消箭头
		signUserExpanList = new ArrayList<SignUserExpanItem>();
		// The adapter starts on an empty list, so the screen stays blank until a fetch succeeds.
		adapter = new SignUserExpandableAdapter(mContext, signUserExpanList);
		exListView.setAdapter(adapter);    //设置expandlistview的adapter
		cProgressDialog = CustomProgressDialog.createDialog(this);
		
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, no fetch starts and the list stays empty.
		if (bundle != null) {
			idString = bundle.getString("idString");
			signInfoId = bundle.getString("signInfoId");
			flag = bundle.getString("flag");
			if(signInfoId == null || signInfoId.equals("")) //不传递签到信息ID就跳转至该界面就没有意义了
			{
				finish();
			}
			// Filter mode needs both extras: the title changes, the filter menu is hidden, and a
			// modal progress dialog appears that handler dismisses on any reply.
			if(idString != null && flag != null)
			{
				isSearchActivity = true;
				((TextView) findViewById(R.id.title_text)).setText("筛选结果");
				((TextView) findViewById(R.id.title_textMenu)).setVisibility(View.GONE);
				cProgressDialog.setMessage("搜索中，请稍候...");
				cProgressDialog.setCancelable(false);
				cProgressDialog.setCanceledOnTouchOutside(false);
				cProgressDialog.show();
				new GetSignUserThread(signInfoId,idString,flag).start();
			}
			else
			{
				// The unfiltered load passes null for both filters and shows no progress dialog.
				new GetSignUserThread(signInfoId,null,null).start();
			}
		}
    }
	
	public void initTitle() {
		((TextView) findViewById(R.id.title_text)).setText("签到成员");
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMenu = (TextView)  findViewById(R.id.title_textMenu);
		titleMenu.setText("筛选");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SignUserListActivity.this,SignUserSelectActivity.class);
				intent.putExtra("signInfoId", signInfoId);
				startActivity(intent);
			}
		});
	}
	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Every reply, whether success or failure, first closes the progress dialog if it is
			// open.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case NET_ERROR:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("网络连接错误，请检查您的网络设置后重试。");
				builder.show();
				break;
			case GET_SUCCESS:
				// Reached only when the worker found a non-empty group list, so updateView never
				// receives an empty list here.
				signUserExpanList = ((SignDetailData) resultData.getDataObject()).getExpanList();
				updateView(signUserExpanList);
				break;
			case GET_ERROR:
				// When the reply code is not 1, the server's own message is shown.
				Toast.makeText(mContext, resultData.getMessage(),Toast.LENGTH_LONG).show();
				break;
			case NO_DATA:
				Toast.makeText(mContext, "未检索到相关数据",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	public void updateView(ArrayList<SignUserExpanItem> signUserList) {
		adapter.updateListView(signUserList);
		// Each group is expanded after the data swap, so all users are visible without tapping;
		// the loop bound is the new list's size, which matches the group count the adapter now
		// reports.
		for(int i =0;i<signUserList.size();i++)
		{
			exListView.expandGroup(i);
		}
	}
	
	private class GetSignUserThread extends Thread {
		private String signInfoId;
		private String idString;
		private String flag;
    	public GetSignUserThread(String signInfoId, String idString, String flag){
    		this.signInfoId  = signInfoId;
    		this.idString = idString;
    		this.flag = flag;
		}
    	
		@SuppressWarnings("unchecked")
		public void run() {		
			net = new SignInNetData(mContext);
			// A null reply means the network call failed, which leads to NET_ERROR.
			resultData = net.getSignUserList(signInfoId,idString,flag);
			if (resultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				// Code 1 counts as success, but an empty group list under that code is reported as
				// NO_DATA instead of GET_SUCCESS.
				if (resultData.getCode() == 1) {
					if(((SignDetailData) resultData.getDataObject()).getExpanList().size() > 0)
					{
						handler.sendEmptyMessage(GET_SUCCESS);
					}
					else
					{
						handler.sendEmptyMessage(NO_DATA);
					}
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}
			}
		}
	}
}
