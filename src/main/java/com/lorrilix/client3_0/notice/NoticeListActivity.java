/*
 * Shows a paged list of notices fetched over the network in a pull-to-refresh list, with the
 * current page cached in a local notice database. A pull-down, every resume and every
 * "com.quanquan.updatenotice" broadcast clear the paging cursor and start GetNoticeList for the
 * first page. A pull-up sends the last shown item's id and time as the cursor to fetch the next
 * page of up to topn items. On success a first page replaces the shown list and the database copy,
 * and a later page is appended. On failure a first-page load shows the database copy, and any
 * failure opens an alert dialog. PullIsDown, lastNoticeId and lastNoticeTime are shared between
 * the UI thread and the background task, so they are set before each execute().
 */
package com.lorrilix.client3_0.notice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.NoticeDataManager;
import com.lorrilix.client3_0.data.NoticeContentItem;
import com.lorrilix.client3_0.utils.AnalyzeNoticeData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeListActivity extends BaseActivity {
	/**
	 * Message codes read by handler: NET_ERROR opens a network error dialog, while the other two
	 * only dismiss the progress dialog.
	 */
	private static final int NET_ERROR = 0;
    private static final int GET_NOTICE_SUCCESS = 1;
    private static final int GET_NOTICE_ERROR = 2;
	
    private AnalyzeNoticeData net;
    /**
     * Static, so it is shared by every instance; when non-null it becomes the alert text after a
     * failed load, otherwise the generic network error string is used.
     */
    public static String results;
	private NetResultData resultData;
    private UserInforData user;
    private ListView listView;
    private NoticeListAdapter adapter;
    private NoticeDataManager noticeManager;
    /**
     * Rows the adapter shows: replaced by a first page, appended to by later pages, and its last
     * item supplies the paging cursor.
     */
    private ArrayList<NoticeContentItem> list = new ArrayList<NoticeContentItem>();
    /**
     * Page from the latest fetch, or null when the request failed or returned a code other than 1.
     */
    private ArrayList<NoticeContentItem> listnew = new ArrayList<NoticeContentItem>();
    //对话框
    private CustomProgressDialog cProgressDialog;
    //是否是下拉刷新   判断列表数据的处理方式
    private boolean PullIsDown = true;
    /**
     * Page size, sent to the request as a string.
     */
    private String topn = "10";
    private String listType = "0";
    /**
     * Together with lastNoticeTime this is the paging cursor; null for both requests the first
     * page.
     */
    private String lastNoticeId = null;
    private String lastNoticeTime = null;
	private PullToRefreshListView mPullListView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_pulltorefreshlist_layout);
		
		user = new UserInforData(NoticeListActivity.this);

        initTitle();
        
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener()); 
        
        
        // The adapter starts with this same list object, so every later reassignment of list must
        // be passed on through setArrayList.
        adapter = new NoticeListAdapter(NoticeListActivity.this, list);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent = new Intent(NoticeListActivity.this, NoticeWebActivity.class);
                intent.putExtra("title", "通知详情");
                // Items are read through the adapter at the clicked position, so the detail screen
                // gets the url, id and subtype of the row actually shown.
                intent.putExtra("url", ((NoticeContentItem) adapter.getItem(position)).getUrl());
                intent.putExtra("noticeId", ((NoticeContentItem) adapter.getItem(position)).getId());
                intent.putExtra("subType", ((NoticeContentItem) adapter.getItem(position)).getSubtype());
                startActivity(intent);
            }
        });
        
        noticeManager = new NoticeDataManager(NoticeListActivity.this);
        
        // Shown once at creation and dismissed by the first GetNoticeList result, which onResume
        // starts; it is cancelable so the user can back out while loading.
        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.progress));
        cProgressDialog.setCancelable(true);
        cProgressDialog.show();
	}
	
    public void initTitle() {
    	// 设置标题文字
    	((TextView) findViewById(R.id.title_text)).setText("通知");
        // 返回按钮
        ImageView addImage = (ImageView) findViewById(R.id.title_image_left);
        addImage.setVisibility(View.VISIBLE);
        addImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
    	// 返回按钮
        addImage = (ImageView) findViewById(R.id.title_image_left);
        addImage.setVisibility(View.VISIBLE);
        addImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
        
        // 发送通知按钮
        ImageView sendText = (ImageView) findViewById(R.id.title_image_right);
        sendText.setImageResource(R.drawable.title_add);
        // The send button is shown only when the user type is "0"; for any other type it is GONE.
        if(user.getUserType().equals("0"))
        	sendText.setVisibility(View.VISIBLE);
        else
        	sendText.setVisibility(View.GONE);
        sendText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
            	Intent intent = new Intent(NoticeListActivity.this, SendNoticeEdit.class);
				startActivity(intent);
            }
        });
    }
    
    /**
     * Label pattern for the last-update time: two-digit month and day, then 24-hour hour and
     * minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    
    private void setLastUpdateTime() {
    	String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
    
    private String formatDateTime(long time) {
        // Zero is treated as "no time" and gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
    
    @Override
    public void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.quanquan.updatenotice");  
        // Registered here and unregistered in onPause, so broadcasts trigger a reload only while
        // the screen is in the foreground.
        registerReceiver(receiver, intentFilter);  
        
        // Every resume reloads from the first page, the same way a pull-down does.
        PullIsDown = true;
        lastNoticeId = null;
        lastNoticeTime = null;
        new GetNoticeList().execute();
		
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the call is wrapped to keep onPause from crashing.
        try {
        	unregisterReceiver(receiver); 
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from the first page, so the cursor is cleared before the
            // task reads it.
            PullIsDown = true;
            lastNoticeId = null;
            lastNoticeTime = null;
            new GetNoticeList().execute();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = false;
            // With nothing shown there is no cursor, so a pull-up then requests the first page,
            // although PullIsDown stays false and the result is appended.
            if(list.size() <= 0) {
                lastNoticeId = null;
                lastNoticeTime = null;
            } else {
            	lastNoticeId = list.get(list.size() - 1).getId();
        	    lastNoticeTime = list.get(list.size() - 1).getTime();
            }
            new GetNoticeList().execute();
        }
    }
	
	//获得通知列表
    public class GetNoticeList extends AsyncTask<Void, Void, String[]> {
        /**
         * Filled by doInBackground and read by onPostExecute of the same task instance; the
         * String[] result is always null and plays no part.
         */
        private NetResultData taskResult;

        @Override
        protected String[] doInBackground(Void... params) {
        	//网络请求
            net = new AnalyzeNoticeData(NoticeListActivity.this);
            taskResult = net.GetNoticeList(listType, "",
                    topn, lastNoticeId, "1", lastNoticeTime);
            return null;
        }

        /**
         * Runs on the UI thread, so list, the adapter and the pull view are only touched here.
         */
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (NoticeListActivity.this != null && !NoticeListActivity.this.isFinishing()) {
                if (cProgressDialog != null && cProgressDialog.isShowing())
                    cProgressDialog.dismiss();
            }
            // Only code 1 counts as success, and its data object is cast to the notice list; a
            // null result or any other code takes the failure path.
            if(taskResult!= null && taskResult.getCode() == 1)
            	listnew = (ArrayList<NoticeContentItem>)taskResult.getDataObject();
            else
            	listnew = null;
		    if (listnew == null) { 
		    	//加载失败
		    	if (PullIsDown) {
		    		mPullListView.onPullDownRefreshComplete();
		    		//显示数据
		    		list = noticeManager.GetNoticeDataItemList();
		    		adapter.setArrayList(list);
		    		adapter.notifyDataSetChanged();
		    	} else {	
        			mPullListView.onPullUpRefreshComplete();
        		}
		    	// A server message in results, when present, is preferred over the generic network
		    	// error text.
		    	if(results != null) {
		    		AlertDialog.Builder builder = new AlertDialog.Builder(NoticeListActivity.this);
			        builder.setTitle(getString(R.string.notice));
			        builder.setPositiveButton(getString(R.string.yes), null);
			        builder.setIcon(android.R.drawable.ic_dialog_info);
			        builder.setMessage(results);
			        if (!isFinishing()) {
			            builder.show();
			        }
		    	} else {
			        AlertDialog.Builder builder = new AlertDialog.Builder(NoticeListActivity.this);
			        builder.setTitle(getString(R.string.notice));
			        builder.setPositiveButton(getString(R.string.yes), null);
			        builder.setIcon(android.R.drawable.ic_dialog_info);
			        builder.setMessage(getString(R.string.net_error));
			        if (!isFinishing()) {
			            builder.show();
			        }
		    	}
		    } else {
		    	//加载成功
		    	if(PullIsDown && listnew.size() == 0) {
                    mPullListView.onPullDownRefreshComplete();
                    Toast.makeText(getApplicationContext(), "无通知列表", Toast.LENGTH_SHORT).show();
		    	} else {
		    		//显示数据
		    		mPullListView.setHasMoreData(true);
		    		if (PullIsDown) {    			
		    			list = listnew;
		    			//保存在数据库
		    			noticeManager.ClearData();
		    			noticeManager.bulkInsertNotice(list);
		    			mPullListView.onPullDownRefreshComplete();
		    		} else {
		    			// Appends in place to the list object the adapter already holds.
		    			list.addAll(listnew);
		    			mPullListView.onPullUpRefreshComplete();
		    		}
		    		setLastUpdateTime();
		    		adapter.setArrayList(list);
		    		adapter.notifyDataSetChanged();
		    	}
		    }
		}
    }
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
        	if (cProgressDialog != null && cProgressDialog.isShowing())
        		cProgressDialog.dismiss();
        	
            switch (msg.what) {
                case NET_ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(NoticeListActivity.this);
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString(R.string.net_error));
                    if (!isFinishing()) {
                        builder.show();
                    }
                    break;
                case GET_NOTICE_SUCCESS:
                	break;
                case GET_NOTICE_ERROR:
                	break;
            }
        }
    };
    
    /**
     * Sends the same request as GetNoticeList, but on a plain thread: it stores the reply in the
     * shared resultData and only reports an outcome code to handler, without changing the list.
     */
    private class GetNoticeListThread extends Thread {

        public void run() {
            net = new AnalyzeNoticeData(NoticeListActivity.this);
            resultData = net.GetNoticeList(listType, "",
                    topn, lastNoticeId, "1", lastNoticeTime);
            if(resultData==null){
                handler.sendEmptyMessage(NET_ERROR);
            } else if (resultData.getCode() == 1) {
                handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
            } else {
                handler.sendEmptyMessage(GET_NOTICE_ERROR);
            }
        }
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {  
    	  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // Any broadcast with this action reloads from the first page, the same way a pull-down
            // does.
            if (intent.getAction().equals("com.quanquan.updatenotice")) {  
            	PullIsDown = true;
            	lastNoticeId = null;
            	lastNoticeTime = null;
            	new GetNoticeList().execute();
            }  
        }  
    };
}
