/*
 * Lets the user pick one of their circles and forward a chat message to it. A background thread
 * loads the circle list into data and posts a status code to handler; on success the handler
 * builds the adapter and expands every group. A search box filters typeList into a new copy, and a
 * broadcast receiver keeps the shown list in step when a circle is deleted or renamed. Confirming
 * a child item runs sendShare, which stores the circle and the message locally, sends the message
 * over XMPP and returns RESULT_OK.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.GroupListAdapter;
import com.lorrilix.client.R;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.CircleActivityDataItem;
import com.lorrilix.client.data.CircleListItem;
import com.lorrilix.client.data.CircleTypeListItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareGroupActivity extends BaseActivity{

	public static final String EXTRA_SHARE="share";
	
	private AnalyzeNetData net;
	private Context mContext;
	
	/**
	 * Starts empty and is replaced by the loader thread's result, which is null when nothing came
	 * back; the receiver checks for that null.
	 */
	private CircleActivityDataItem data = new CircleActivityDataItem();
	
	/**
	 * Empty until GET_SUCCESS copies data's list here, so a search before loading finds nothing.
	 */
	private List<CircleTypeListItem> typeList = new ArrayList<CircleTypeListItem>();
	
	private GroupListAdapter adapter;
	
	private int circleSum;//用来存储数字圈的数量
	
	private ExpandableListView exListView;
	
	private EditText searchEditText;
	
	/**
	 * Codes sent from getListDataThread to handler to report how the load ended.
	 */
	private static final int GET_SUCCESS=1;
	
	private static final int NO_CIRCLE=2;//没有圈子
	
	private static final int NET_ERROR=0;//网络故障.查询失败
	
	private static final int GET_ERROR=3;
	
	private CustomProgressDialog cProgressDialog;
	
	private GroupListChangedReceiver receiver;
	
	private ImageView back_btn;
	private TextView titleText;
	
	/**
	 * The message to forward, read from the "ChatMessage" extra; sendShare changes its fields
	 * before saving and sending it.
	 */
	private ChatMessageItem cm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_list_layout);
        if (getIntent()!=null){
			cm=getIntent().getExtras().getParcelable("ChatMessage");
		}
		
         titleText=(TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.my_circle));
        back_btn=(ImageView)findViewById(R.id.title_bt_back);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mContext = this;
		
		exListView = (ExpandableListView)findViewById(R.id.expanListView);
		exListView.setGroupIndicator(null);
		
		searchEditText = (EditText)findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// An empty query shows the full loaded list again; any other text shows a filtered
				// copy.
				if(TextUtils.isEmpty(s.toString())){
					updateLayout(data);
				}else {
					CircleActivityDataItem newData = searchItem(s.toString());
					
					updateLayout(newData);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		   // Stays up until handler receives the first status message, whichever code it is.
		   cProgressDialog = CustomProgressDialog.createDialog(this);
		   cProgressDialog.setMessage(getString(R.string.progress));
	       cProgressDialog.show();
	       
	       new getListDataThread().start();
	       
	       
	       exListView.setOnChildClickListener(new ChildClickListener());
	       
	       //注册广播
	       receiver = new GroupListChangedReceiver();
	       IntentFilter intentFilter = new IntentFilter();
	       intentFilter.addAction("com.quanquan.grouplistdeleted");
	       intentFilter.addAction("com.quanquan.grouplistnamemodified");
	       registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onDestroy(){
		System.out.println("The ondestroy");
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Keeps circles whose name contains the query, a case-sensitive substring match through
	 * indexOf. It rebuilds each type group with only its matches and drops groups with none, and
	 * the count is the total number of matches. For example, the query "run" on group A
	 * {"running", "chess"} and group B {"golf"} gives one group A with ["running"] and a count of
	 * 1.
	 */
	public CircleActivityDataItem searchItem(String name){
		int searchSum = 0;
		CircleActivityDataItem searchData = new CircleActivityDataItem();
		
		ArrayList<CircleTypeListItem> mSearchList = new ArrayList<CircleTypeListItem>();
		
		int typeListSize = typeList.size();

		for (int i = 0; i < typeListSize; i++) {
			
			int circleListSize = typeList.get(i).getCircleList().size();
			
			ArrayList<CircleListItem> mSearchChildList = new ArrayList<CircleListItem>();
			
			for (int j = 0; j < circleListSize; j++) {
				if(typeList.get(i).getCircleList().get(j).getCircleName().indexOf(name) != -1 ){
					mSearchChildList.add(typeList.get(i).getCircleList().get(j));
					
					searchSum++;
				}
			}
			
			if(mSearchChildList != null && mSearchChildList.size() > 0){
				CircleTypeListItem typeItem = new CircleTypeListItem();
				typeItem.setTypeId(typeList.get(i).getTypeId());
				typeItem.setTypeName(typeList.get(i).getTypeName());
				typeItem.setCircleList(mSearchChildList);
				
				mSearchList.add(typeItem);
			}
		}
		
		searchData.setCircleCount(searchSum);
		searchData.setTypeList(mSearchList);
		
		return searchData;
	}
	
	/**
	 * Does nothing before GET_SUCCESS creates the adapter. It then hands the adapter its new data,
	 * resets it on the list so the list rebinds, and expands every group so all matches are
	 * visible.
	 */
	public void updateLayout(CircleActivityDataItem newData){
		if(newData != null && adapter != null)
		{
			adapter.setAdapterData(newData.getTypeList());
			exListView.setAdapter(adapter);
			for (int i = 0; i < newData.getTypeList().size(); i++) {
				exListView.expandGroup(i);
			}
		}
	}
	/**
	 * Created with the main thread's looper during activity construction, so handleMessage runs on
	 * the UI thread and may touch views and dialogs.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs for every status code, so the progress dialog closes however the load ended.
			if(cProgressDialog != null && cProgressDialog.isShowing()) {
    			cProgressDialog.dismiss();
    		}
			
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			
			switch(msg.what)
			{
			case NET_ERROR:
				
				if (!ShareGroupActivity.this.isFinishing()){
				builder.setTitle(mContext.getString(R.string.notice));
				builder.setPositiveButton(mContext.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(mContext.getString(R.string.net_error));
				builder.show();
				}
				break;
			case GET_SUCCESS:
				
				
				// From here typeList is the same list object as data.getTypeList(), which
				// searchItem and the receiver rely on.
				typeList = data.getTypeList();
				
				circleSum = data.getCircleCount();
				
				adapter = new GroupListAdapter(mContext,typeList);
		        
		        exListView.setAdapter(adapter);
		        
		        for (int i = 0; i < typeList.size(); i++) {
		        	exListView.expandGroup(i);
				}
					
				break;
			case NO_CIRCLE:
				if (!ShareGroupActivity.this.isFinishing()){
				builder.setTitle(mContext.getString(R.string.notice));
				builder.setPositiveButton(mContext.getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("暂未查询到你的圈子，赶紧去创建吧！");
				builder.show();
				}
				break;
			// The progress dialog is closed but no message is shown.
			case GET_ERROR:
				
				break;
			}
			
		}
		
	};
	
	/**
	 * Runs the network query off the UI thread, stores the result in data and then posts a status
	 * code; the handler reads data only after that post.
	 */
	private class getListDataThread extends Thread {

		@Override
		public void run() {
			net = new AnalyzeNetData(ShareGroupActivity.this);
			data = net.getCircleListData();
			
			if(data == null){//后台没有数据
				handler.sendEmptyMessage(NET_ERROR);
			}else{
				// Only code 1 counts as success, and a success with zero circles is reported
				// separately as NO_CIRCLE.
				if(data.getCode() != 1){
					handler.sendEmptyMessage(GET_ERROR);
				}else{
				if(data.getCircleCount() == 0){
					handler.sendEmptyMessage(NO_CIRCLE);	
				}else{
					handler.sendEmptyMessage(GET_SUCCESS);
				}
				}
			}
			
		}

	}
	
	private class ChildClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition,
				long id) 
		{ 
			// Reads from the adapter's current data, so with a search active the item comes from
			// the filtered list.
			final CircleListItem item = (CircleListItem) adapter.getChild(groupPosition, childPosition);
			AlertDialog.Builder dialog = new AlertDialog.Builder(ShareGroupActivity.this).
					setMessage("转发给" + item.getCircleName() + "？").
							setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									sendShare(item);
									// The caller sees RESULT_OK only after the user confirms and
									// sendShare has run.
									ShareGroupActivity.this.setResult(RESULT_OK);
									ShareGroupActivity.this.finish();
									
									
								}
							}).
							setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
			
			dialog.create().show();
			return true;
		}
		
	}
	
	// 接收删除群组信息广播
		private class GroupListChangedReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				
				String action = arg1.getAction();
				// Broadcasts are ignored until a successful load has created the adapter.
				if(data == null || adapter == null)
					return;
				if(action.equals("com.quanquan.grouplistdeleted")){
					String delCircleId=arg1.getExtras().getString("circleId");
					// The circle's group is not known, so the removal is tried in every type
					// group; groups left empty are kept.
					for(int i = 0; i < data.getTypeList().size() ; ++i){
						data.getTypeList().get(i).removeCircleListItemById(delCircleId);
					}
					
					// Resets the full list, so any active search filter is no longer applied.
					adapter.setAdapterData(data.getTypeList());
					exListView.setAdapter(adapter);
					// typeList is the same object as data.getTypeList(), so the group count
					// matches the list just set.
					for (int i = 0; i < typeList.size(); i++) {
			        	exListView.expandGroup(i);
					}
				}
				
				else if(action.equals("com.quanquan.grouplistnamemodified")){
					Bundle bundle=arg1.getExtras();
					String circleId=bundle.getString("circleId");
					String newName=bundle.getString("circleName");
					for (int i=0; i<data.getTypeList().size(); i++){
						data.getTypeList().get(i).remameCircleNameById(circleId, newName);
					}
					adapter.setAdapterData(data.getTypeList());
					exListView.setAdapter(adapter);
					for (int i = 0; i < typeList.size(); i++) {
			        	exListView.expandGroup(i);
					}
				}
				
			}
			
		}
		
		/**
		 * Saves the target circle through CircleManager, rewrites the message to address that
		 * circle's group chat, stores it, and sends it only if the insert returned a row ID.
		 */
		private void sendShare(CircleListItem item){
			CircleManager manager = new CircleManager(this);
			Circle circle = new Circle();
			
			circle.setCircleID(item.getCircleId());										
			circle.setName(item.getCircleName());
			circle.setType(item.getCircleType());
			circle.setAvatar(item.getCirclePic());
			
			manager.createCircle(circle);
			
			// Clears the ID copied from the original message; the new row ID from
			// createChatMessage is set after the insert.
			cm.setID(null);
			// The group chat address is the circle ID followed by MULTI_DOMAIN.
			cm.setChatID(item.getCircleId()+XMPPConnectionManager.MULTI_DOMAIN);
	        cm.setSender(new UserInforData(this).getUserID());
	        cm.setStatus(0);
	        cm.setTime(new Date());
	        // This later call means the status stored with the message is 3, not 0.
	        cm.setStatus(3);
	        
	        ChatMessageManager MSGManager=new ChatMessageManager(this);
	        long id=MSGManager.createChatMessage(cm);
	        // A row ID above zero means the insert worked; otherwise nothing is sent and a failure
	        // toast is shown.
	        if (id>0){
	        	cm.setID(id);
	        XMPPchat mXMPPchat = new XMPPchat(this, cm.getChatID());
	        // Text uses sendTextMsg, sound and image use sendFileToQiNiu, and webpage uses
	        // sendShareMsg; any other type sends nothing but still shows the success toast.
	        if (cm.getType().equals("text"))
	            mXMPPchat.sendTextMsg(cm);
	        else if (cm.getType().equals("sound"))
	            mXMPPchat.sendFileToQiNiu(cm);
	        else if (cm.getType().equals("image"))
	            mXMPPchat.sendFileToQiNiu(cm);
	        else if (cm.getType().equals("webpage"))
	        	mXMPPchat.sendShareMsg(cm);
	        Toast.makeText(this, "转发成功！", Toast.LENGTH_LONG).show();
	        }
	        else
	        	Toast.makeText(this, "转发失败！", Toast.LENGTH_LONG).show();
	       
		}

}
