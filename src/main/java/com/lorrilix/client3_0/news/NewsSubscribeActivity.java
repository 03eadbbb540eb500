/*
 * Shows news subtypes grouped by type in an expandable list and lets the user subscribe to or
 * unsubscribe from each subtype by tapping it. onCreate loads the grouped list on a worker thread,
 * and the handler gives it to the adapter and expands every group. A child tap starts a subscribe
 * or cancel request on a new thread and passes the subtype id as the thread's name. On success the
 * handler sets the matching items' selected flag and redraws the list. The header button opens
 * NewsGrabActivity.
 */
package com.lorrilix.client3_0.news;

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
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.data.NewsTypeItem;
import com.lorrilix.client3_0.utils.AnalyzeNewsData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

public class NewsSubscribeActivity extends BaseActivity {

	private static final int GET_SUEECSS = 1; // 获取资讯类别标题成功
	private static final int GET_ERROR = 2; // 获取资讯类别标题失败
	private static final int NET_ERROR = 3; // 网络连接错误
	private static final int SUB_SUCCESS = 4; // 订阅成功
	private static final int CANCEL_SUB_SUCCESS = 5; // 取消订阅成功
	
	private ExpandableListView exListView; // 层级底板
	private NetResultData netData; 
	private ArrayList<NewsTypeItem> groupList; // 层级
	private NewsSubscribeExpandableAdapter expanAdapter; // 层级适配器
	private CustomProgressDialog cProgressDialog; // 改成自己修饰过的
	
	/**
	 * Holds the id of the last tapped subtype; the request threads get their id from their own
	 * thread name, not from this field.
	 */
	private String sub_id;
	/**
	 * Position and row image of the last tapped child. A later tap overwrites them.
	 */
	private int groupNumber,childNumber;
	private ImageView selectView; // 选择按钮
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_subscribe_activity);
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		
		initUI();
		// 获取新闻类别标题集合目录
		cProgressDialog.show();
		new Thread(GetDataRunAble).start();			
	}

	private void initUI() {	
		TextView Title_text = (TextView)findViewById(R.id.title_text); // 标题“订阅栏目”
		Title_text.setText("订阅栏目");
		
		ImageView backImage = (ImageView) findViewById(R.id.title_image_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView confirmText = (TextView) findViewById(R.id.title_text_right);
		confirmText.setText("抓取信息");
		confirmText.setVisibility(View.VISIBLE);
		confirmText.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// 跳转页面
				Intent intent = new Intent(NewsSubscribeActivity.this,NewsGrabActivity.class);
				startActivity(intent);			
			} // end onClick
		});				
		
		groupList = new ArrayList<NewsTypeItem>();	// 标题集合
		expanAdapter = new NewsSubscribeExpandableAdapter(this, groupList);// 为层级准备适配器
		exListView = (ExpandableListView) findViewById(R.id.exListview);	// 层级底板
		exListView.setGroupIndicator(null);
		exListView.setAdapter(expanAdapter);	// 为层级底板赋完adapter
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				boolean isCancelSub = false;
				childNumber = childPosition;
				groupNumber = groupPosition;
				// The id is found by walking from the group to its subtype list to the tapped
				// child.
				sub_id = expanAdapter.getGroupList().get(groupPosition).getSubList().get(childPosition).getSubtypeId();
					
				selectView = (ImageView) (v.findViewById(R.id.multipleSelectionImage));
					
				// A selected value of 1 means the subtype is already subscribed, so the tap sends
				// a cancel; any other value sends a subscribe.
				if (expanAdapter.getGroupList().get(groupPosition).getSubList().get(childPosition).getSelected() == 1){
					isCancelSub = true; // 取消订阅标志
				}
					
				// The id is passed as the thread name and each Runnable reads it back, so taps
				// made in quick succession share one Runnable yet each keep their own id.
				if (isCancelSub){
					// 取消订阅
		            new Thread(CancelNewsSubscribe, sub_id).start();
				}	
				else{
					// 订阅
					new Thread(SubscribeNewsSubscribe, sub_id).start();			
				}
					
				// Returning false leaves the child click unconsumed.
				return false;
			}		
		});
		
		
		exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {		
				// Returning true consumes group clicks, so the groups that initData expanded
				// cannot be collapsed by tapping them.
				return true;
			}		
		});
	}
	
	// 从服务器获取层级数据
	Runnable GetDataRunAble = new Runnable() {
		public void run() {			
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubscribeActivity.this);
			netData = net.GetNewsTypeList();
			if (netData == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			}

			if (netData.getCode() == 1) {
				handler.sendEmptyMessage(GET_SUEECSS);
			} else {
				// A failure passes the whole result as msg.obj, so the GET_ERROR toast can show
				// the server's message.
				handler.obtainMessage(GET_ERROR, netData).sendToTarget();
			}
		}
	};
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog if it is showing, and in this class only the
			// initial load opens it.
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
		
			switch (msg.what) {
			case GET_SUEECSS: // 获取类别标题目录成功
				initData();
				break;
				
			case NET_ERROR: // 网络连接错误
				Toast.makeText(getApplicationContext(), "网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
				
			// Shared by the load, subscribe and cancel failures, each showing its result's message.
			case GET_ERROR: // 获取类别标题目录失败的错误信息
				Toast.makeText(getApplicationContext(), ((NetResultData) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				break;
				
			case SUB_SUCCESS: // 订阅成功
				// The item's selected flag changes and the list redraws, so the next tap picks
				// the opposite request and the row shows the state.
				setSubtypeSelected((String) msg.obj, 1);
				Toast.makeText(getApplicationContext(), "订阅成功", Toast.LENGTH_SHORT).show();
				break;
				
			case CANCEL_SUB_SUCCESS: // 取消订阅成功
				setSubtypeSelected((String) msg.obj, 0);
				Toast.makeText(getApplicationContext(), "取消订阅成功", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
				
			}		
		}
	};
	
	@SuppressWarnings("unchecked")
	public void initData(){
		// The server's list replaces groupList and is given to the adapter, then each group from 0
		// to size-1 is expanded.
		groupList = (ArrayList<NewsTypeItem>) netData.getDataObject();
		
		expanAdapter.setAdapterGroupList(groupList);
		expanAdapter.notifyDataSetChanged();	// 更新ExpandableListView	
		
		for (int i = 0; i < groupList.size(); i++) { // 展开ExpandableListView
			exListView.expandGroup(i);
		}
		
	}
	
	private void setSubtypeSelected(String id, int selected) {
		// Every group is scanned, so a subtype id that appears in more than one group is updated
		// in each.
		for (Object type : expanAdapter.getGroupList()) {
			for (Object sub : ((NewsTypeItem) type).getSubList()) {
				if (id.equals(((NewsSubtypeItem) sub).getSubtypeId())) {
					((NewsSubtypeItem) sub).setSelected(selected);
				}
			}
		}
		expanAdapter.notifyDataSetChanged();
	}
	
	// 订阅
	Runnable SubscribeNewsSubscribe = new Runnable() {
		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubscribeActivity.this);
			// The name is the subtype id given when the thread was created in onChildClick.
			String id = Thread.currentThread().getName();
			NetResultData data = net.SubscribeNewsSubscribe(id);
			if (data == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			}

			if (data.getCode() == 1) {
				// The success message carries the id, so the handler updates the requested item
				// even if later taps have changed sub_id.
				handler.obtainMessage(SUB_SUCCESS, id).sendToTarget();
			} else {
				handler.obtainMessage(GET_ERROR, data).sendToTarget();
			}
		}
	};
	
	// 取消订阅
	Runnable CancelNewsSubscribe = new Runnable() {
		public void run() {
			AnalyzeNewsData net = new AnalyzeNewsData(NewsSubscribeActivity.this);
			String id = Thread.currentThread().getName();
			NetResultData data = net.CancelNewsSubscribe(id);
			if (data == null) {
				handler.sendEmptyMessage(NET_ERROR);
				return;
			}

			if (data.getCode() == 1) {
				handler.obtainMessage(CANCEL_SUB_SUCCESS, id).sendToTarget();
			} else {
				handler.obtainMessage(GET_ERROR, data).sendToTarget();
			}
		}
	};

}
