/*
 * Shows the user's bookmarked job items in a pull-to-refresh list. onResume and each pull gesture
 * set PullIsDown and start GetCollectionList on a new thread. That runnable moves offset, fetches
 * a page through AnalyzeJobData, replaces or extends employ_array, and posts a message code.
 * handleMessage runs on the main thread, hands the list to the adapter and ends the matching
 * refresh direction. A row tap also goes through the Handler and opens EmployDetailActivity with
 * that item's fields.
 */
package com.lorrilix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.lorrilix.client.utils.AnalyzeJobData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EmployCollectionListActivity extends Activity{
	   /**
	    * The four codes are the msg.what values the background load and the row click send to
	    * handleMessage.
	    */
	   private final int NET_ERROR = 0;
	   private final int GET_COLLECTIONLIST_SUCCESS = 1;
	   private final int NO_NEWMSG = 2;
	   private final int GET_DETAIL_SUCCESS = 3;
	   
	   private Handler handler;
	   private List<AnalyzeJobData.EmployCollectionItem> employ_array = new ArrayList<AnalyzeJobData.EmployCollectionItem>();
	   private List<AnalyzeJobData.EmployCollectionItem> employ_newArray = new ArrayList<AnalyzeJobData.EmployCollectionItem>();
	   private AnalyzeJobData net;
	   private PullToRefreshListView mPullListView;
	   private ListView listView;
	   private EmployCollectionListAdapter adapter;
	   /**
	    * True means reset offset to 0 and replace the list; false means advance by one page and
	    * append. It also picks which refresh indicator gets completed.
	    */
	   private boolean PullIsDown = true;
	   private CustomProgressDialog cProgressDialog;
	   private AnalyzeJobData.EmployCollectionItem employItem;
	   private int singlePosition;
	   public int change;
	   /**
	    * Index of the first row of the last requested page, always a multiple of 20.
	    */
	   private int offset = 0;
	   /**
	    * Month-day and 24-hour time, used for the refresh header's last-updated label.
	    */
	   private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	setContentView(R.layout.employ_collection_list_layout);
	    	initTitle();
	    	mPullListView = (PullToRefreshListView)findViewById(R.id.employCollectionList);
	    	mPullListView.setVisibility(View.VISIBLE);
	    	mPullListView.setPullLoadEnabled(false);
	    	mPullListView.setScrollLoadEnabled(true);
	    	mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
	    	listView = mPullListView.getRefreshableView();
	    	// The adapter starts with the current employ_array reference. The runnable assigns a
	    	// new list instead of changing this one, so every handler branch must call
	    	// setemployArray before notifyDataSetChanged.
	    	adapter = new EmployCollectionListAdapter(EmployCollectionListActivity.this,employ_array);
	    	listView.setAdapter(adapter);
	    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					singlePosition = position;
					// Reads from the adapter's own list, so the position always matches the rows
					// on screen.
					employItem = adapter.getEmployArray().get(singlePosition);
					// The handler is assigned later in onCreate, but a click can only arrive after
					// onCreate returns, so it is set by then.
					handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
				}
	    	});
	    	
	    	handler = new Handler(){
	    		
	    		public void handleMessage(Message msg)
	    		{
	    			// Every message first closes the progress dialog if one is showing.
	    			if(cProgressDialog != null && cProgressDialog.isShowing())
	    	    		   cProgressDialog.dismiss();
	    			switch(msg.what)
	    			{
	    			case NET_ERROR:
	    				AlertDialog.Builder builder = new AlertDialog.Builder(EmployCollectionListActivity.this);
	    				builder.setTitle(getString(R.string.notice));
	    				builder.setPositiveButton(getString(R.string.yes), null);
	    				builder.setIcon(android.R.drawable.ic_dialog_info);
	    				builder.setMessage(getString(R.string.net_error));
	    				if(!isFinishing())
	    					builder.show();
	    				// The completion call must match the gesture that started the load, or
	    				// that header or footer keeps spinning.
	    				if (PullIsDown)
	    				{
	    					mPullListView.onPullDownRefreshComplete();
	    				} else {
	    					mPullListView.onPullUpRefreshComplete();
	    				}
	    				break;
	    				
	    			case GET_COLLECTIONLIST_SUCCESS:
	    				adapter.setemployArray(employ_array);
	    				adapter.notifyDataSetChanged(); 
	    				mPullListView.setHasMoreData(true);
	    				if (PullIsDown)
		                    {		                        
		                    	mPullListView.onPullDownRefreshComplete();
		                    } else {
		                    	mPullListView.onPullUpRefreshComplete();
		                    }
	    				
	    				setLastUpdateTime(mPullListView);
	    				break;
	    					
	    			// Sent only when the whole list is empty, so the adapter is cleared and a long
	    			// toast says nothing was found.
	    			case NO_NEWMSG:
	    				adapter.setemployArray(employ_array);
	    				adapter.notifyDataSetChanged();
	    				setLastUpdateTime(mPullListView);
	    				Toast.makeText(getApplicationContext(), "未查到信息", Toast.LENGTH_LONG).show();
	    				if (PullIsDown)
	                    {
	                    	mPullListView.onPullDownRefreshComplete();
	                    } else {
	                    	mPullListView.onPullUpRefreshComplete();
	                    }
	    				break;
	    						
	    				
	    			case GET_DETAIL_SUCCESS:{
	    				Intent intent = new Intent(EmployCollectionListActivity.this,EmployDetailActivity.class);
	    				intent.putExtra("id", employItem.getId());
	    				intent.putExtra("url", employItem.getUrl());
	    				// Fixed at 1 because every row here comes from the bookmark list;
	    				// holdplace carries the item's bookmark count.
	    				intent.putExtra("bookmarked", 1);
	    				intent.putExtra("typeflag",employItem.getType());
	    				intent.putExtra("title", employItem.getTitle());
	    				intent.putExtra("holdplace",employItem.getBookMarkCount());
	    				intent.putExtra("holdtime", employItem.getAddTime());
	    				startActivity(intent);
    					break;
	    			}
	    			
	    		 }
	    		}
	    	};  
	    	
	      }
	     protected void onResume()
	       {
	       	super.onResume();
	       	// Reloads from the start each time the screen returns.
	       	PullIsDown = true;
	       	new Thread(GetCollectionList).start();
	       }
	    
	    // Loads one page of 20 bookmarks; pull-down reloads from the start, pull-up appends the next page
	    Runnable GetCollectionList = new Runnable()
	   	{
	    	
	   		@SuppressWarnings({ "deprecation", "unchecked" })
			@Override
			public void run()
	   		{			
	   			// A fresh AnalyzeJobData is built on every run, on the worker thread.
	   			net = new AnalyzeJobData(EmployCollectionListActivity.this);
	   			// Example: two pull-ups take offset from 0 to 20 and then 40, and a later
	   			// pull-down resets it to 0.
	   			if (PullIsDown){
	                    offset = 0;
	                } else {
	                    offset += 20;
	                }
	   			employ_newArray = net.GetCollectionList(20, offset);
	   			if(employ_newArray == null)
	   			{
	   				// Undoes the advance so the next pull-up asks for the same page again; a
	   				// failed load at offset 40 goes back to 20.
	   				if (!PullIsDown)
	   					offset -= 20;
	   				handler.sendEmptyMessage(NET_ERROR);
	   			}
	   			else
	   			{
	   				
	   				if (PullIsDown){
	                  	 employ_array = employ_newArray;
	                   } else {
	                	   // Copies into a new list so the list the adapter is showing is never
	                	   // changed from this thread; the handler swaps it in on the main thread.
	                	   List<AnalyzeJobData.EmployCollectionItem> merged = new ArrayList<AnalyzeJobData.EmployCollectionItem>(employ_array);
	                	   merged.addAll(employ_newArray);
	                	   employ_array = merged;
	                   } 
	                  
	   				// Tests the combined list, so an empty later page still reports success when
	   				// earlier rows exist.
	   				if(employ_array.size() == 0)
		   			{
		   				handler.sendEmptyMessage(NO_NEWMSG);
		   			}
		   			else
		   			{
		   				handler.sendEmptyMessage(GET_COLLECTIONLIST_SUCCESS);
		   			}	   				
	   			}
	   			
	   		}
	   	};
	    public void initTitle()
	    {
	    	TextView titleText =(TextView)findViewById(R.id.title_text);
	    	titleText.setText(getString(R.string.news_details_collect));
	    	ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
			backButton.setVisibility(View.VISIBLE);
			// A back tap finishes the activity and also starts one more load thread.
			backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					EmployCollectionListActivity.this.finish();
					
					new Thread(GetCollectionList).start();
				}
			});
			
	    }
	 
	    private void setLastUpdateTime(PullToRefreshListView mRefreshListView) {
	    	String text = formatDateTime(System.currentTimeMillis());
	    	mRefreshListView.setLastUpdatedLabel(text);
	    }
	    
	    /**
	     * A zero time gives an empty label; setLastUpdateTime always passes the current clock.
	     */
	    private String formatDateTime(long time) {
	        if (0 == time) {
	            return "";
	        }

	        return mDateFormat.format(new Date(time));
	    }

	    
	    /**
	     * Maps each gesture to a PullIsDown value and a new load thread; pulls and onResume can
	     * therefore run loads concurrently.
	     */
	    public class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
	    {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PullIsDown = true;
				new Thread(GetCollectionList).start();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PullIsDown = false;
				new Thread(GetCollectionList).start();			
			}	    	
	    }
}
