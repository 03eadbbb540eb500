/*
 * Shows declarations in three tabs (ongoing, ended and the user's own), each a pull-to-refresh
 * list with its own adapter, and opens a detail screen for a tapped row. The first page of a tab
 * is fetched by a Runnable on a plain thread, which stores the list in a field and posts a message
 * code; the handler then swaps that list into the tab's adapter on the UI thread and records the
 * last item's ID as the paging cursor. Pull gestures run GetDataTask instead, which either reloads
 * the first page or appends the page after the cursor. A tap fetches the single declaration,
 * copies its fresh status into the tapped row and starts DeclarationDetailActivity, passing state
 * through singlePositon, applyId and adapter0.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeclarationListActivity extends BaseActivity {
	/**
	 * Message codes posted by the worker Runnables and dispatched in handler;
	 * GET_DECLARATIONITEM_ERROR has no case there, so it only dismisses the progress dialog.
	 */
	private final int NET_ERROR = 0;
	private final int GET_OPEN_SUCCESS = 1;
	private final int GET_CLOSED_SUCCESS = 2;
	private final int GET_MINE_SUCCESS = 3;
	private final int NO_DECLARATION = 4;
	private final int GET_DECLARATIONITEM_SUCCESS = 5;
	private final int GET_DECLARATIONITEM_ERROR = 6;


	private PullToRefreshListView mPullListView1, mPullListView2, mPullListView3;
	/**
	 * List most recently loaded for any tab; all three adapters start out sharing it until their
	 * first load gives each its own list.
	 */
	private List<DeclarationListItem> declaration_array = new ArrayList<DeclarationListItem>();
	/**
	 * Shown when a fetch returns an empty list, so the tab is cleared rather than keeping stale
	 * rows.
	 */
	private List<DeclarationListItem> declaration_array_empty = new ArrayList<DeclarationListItem>();
	private List<DeclarationListItem> declaration_array_on = new ArrayList<DeclarationListItem>();
	private List<DeclarationListItem> declaration_array_off = new ArrayList<DeclarationListItem>();
	private List<DeclarationListItem> declaration_array_mine = new ArrayList<DeclarationListItem>();
	/**
	 * Holds the raw page from the network so a null or empty result does not overwrite the tab's
	 * list in GetDataTask.
	 */
	private List<DeclarationListItem> declaration_array_temp = new ArrayList<DeclarationListItem>();
	/**
	 * 1, 2 and 3 map to tab indexes 0, 1 and 2; set in tabChangeListener and read by the handler
	 * and when a GetDataTask is built.
	 */
	private int declarationTypeFlag = 1;  //用来标识是进行中申报，已结束申报还是我的申报
	/**
	 * Set by the refresh listener just before a GetDataTask starts; read in both doInBackground
	 * and onPostExecute.
	 */
	private boolean PullIsDown = true; //上拉还是下拉
	/**
	 * Paging cursors per tab: "0" asks for the start of the list, and after a load each holds the
	 * ID of the last item, which a pull-up passes to fetch the following page.
	 */
	private String LastOpenDeclarationID = "0";
	private String LastClosedDeclarationID = "0";
	private String LastMyDeclarationID = "0";
	/**
	 * First-page size; a pull-up uses nextpage instead, so a list grows 20, 30, 40 and so on.
	 */
	private String page = "20"; //加载页面大尺寸
	private String nextpage = "10"; //加载页面小尺寸
	/**
	 * Month-day hour:minute with no year, used for the last-updated label of each pull list.
	 */
	private SimpleDateFormat mDateFormat =  new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Created anew by each Runnable; GetDataTask reuses whichever instance was assigned last.
	 */
	private AnalyzeNetData net;
	private String applyId = "";
	
	/**
	 * Index of the tapped row in adapter0's list; stays -1 until the first tap.
	 */
	private int singlePositon = -1;
    private TabHost tabHost;
    private ListView listView1, listView2, listView3;
    private TabFragment.TabManager mTabManager;
    private CustomProgressDialog cProgressDialog;
    /**
     * adapter0 is set to the adapter of the tab whose row was tapped, so the handler updates the
     * right list.
     */
    private DeclarationListAdapter adapter1, adapter2, adapter3, adapter0;
    private NetResultData declarationNetResult = new NetResultData();
    private DeclarationListItem declarationItem = new DeclarationListItem();

    /**
     * Runs off the UI thread and only writes declaration_array_on before posting; the handler
     * reads it after the message arrives. A null result is treated as a network failure and an
     * empty one as no data.
     */
    Runnable GetOpenDeclarationList = new Runnable(){
		public void run() {
			net = new AnalyzeNetData(DeclarationListActivity.this);
			declaration_array_on = net.GetOpenDeclarationList("0", page);
		    if (declaration_array_on == null) {
		    	handler.sendEmptyMessage(NET_ERROR);
		    } else if (declaration_array_on.size() == 0) { //表示没有更多通知
		    	handler.sendEmptyMessage(NO_DECLARATION);
		    } else {
		    	handler.sendEmptyMessage(GET_OPEN_SUCCESS);
		    }
		}
	};
	
	/**
	 * Same flow as GetOpenDeclarationList, for the ended tab, writing declaration_array_off.
	 */
	Runnable GetClosedDeclarationList = new Runnable(){
		public void run() {
			net = new AnalyzeNetData(DeclarationListActivity.this);
			declaration_array_off = net.GetClosedDeclarationList("0", page);
		    if (declaration_array_off == null) {
		    	handler.sendEmptyMessage(NET_ERROR);
		    } else if (declaration_array_off.size() == 0) { //表示没有更多通知
		    	handler.sendEmptyMessage(NO_DECLARATION);
		    } else {
		    	handler.sendEmptyMessage(GET_CLOSED_SUCCESS);
		    }
		}
	};
	
	/**
	 * Same flow for the user's own declarations, writing declaration_array_mine.
	 */
	Runnable GetMyDeclarationList = new Runnable(){
		public void run() {
			net = new AnalyzeNetData(DeclarationListActivity.this);
			declaration_array_mine = net.GetMyDeclarationList("0", page);
		    if (declaration_array_mine == null) {
		    	handler.sendEmptyMessage(NET_ERROR);
		    } else if (declaration_array_mine.size() == 0) { //表示没有更多通知
		    	handler.sendEmptyMessage(NO_DECLARATION);
		    } else {
		    	handler.sendEmptyMessage(GET_MINE_SUCCESS);
		    }
		}
	};
    
	/**
	 * Handles every code on the UI thread, and dismisses the progress dialog first in all cases,
	 * including codes with no branch.
	 */
	Handler handler = new Handler(){  
	    public void handleMessage(Message msg) {  
	    	if (cProgressDialog != null && cProgressDialog.isShowing()) {
	    		cProgressDialog.dismiss();
			}
	    	switch (msg.what) {   
	        case NET_ERROR:
	        	AlertDialog.Builder builder = new AlertDialog.Builder(DeclarationListActivity.this);
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.yes), null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(getString(R.string.net_error));
				// Skips showing the dialog when the activity is finishing, since it would need a
				// live window.
				if (!isFinishing()) {
					builder.show();
				}
	            break;    
	        case NO_DECLARATION:
	        	Toast.makeText(getApplicationContext(), getString(R.string.declaration_list_null), Toast.LENGTH_LONG).show();
	        	// Picks the tab from declarationTypeFlag at handling time, not from the Runnable
	        	// that posted the code.
	        	if (declarationTypeFlag == 1) {
					adapter1.setdeclarationArray(declaration_array_empty);
					adapter1.notifyDataSetChanged();
				}else if(declarationTypeFlag == 2){
					adapter2.setdeclarationArray(declaration_array_empty);
					adapter2.notifyDataSetChanged();
				}else{
					adapter3.setdeclarationArray(declaration_array_empty);
					adapter3.notifyDataSetChanged();
				}
	            break;  
	        case GET_OPEN_SUCCESS:
	        	// The Runnable posts this code only for a non-empty list, so size()-1 is at least
	        	// 0; with 20 items the cursor becomes the ID of item 19.
	        	declaration_array = declaration_array_on;
	        	adapter1.setdeclarationArray(declaration_array);
	    		// Invalidated rather than changed, because the adapter is given a whole new list.
	    		adapter1.notifyDataSetInvalidated();
	    		LastOpenDeclarationID = declaration_array_on.get(declaration_array_on.size()-1).getDeclarationID();
	    		break;    
	        case GET_CLOSED_SUCCESS:
	        	declaration_array = declaration_array_off;
	        	adapter2.setdeclarationArray(declaration_array);
	    		adapter2.notifyDataSetInvalidated();
	    		LastClosedDeclarationID = declaration_array_off.get(declaration_array_off.size()-1).getDeclarationID();
	            break; 
	        case GET_MINE_SUCCESS:
	        	declaration_array = declaration_array_mine;
	        	adapter3.setdeclarationArray(declaration_array);
	    		adapter3.notifyDataSetInvalidated();
	    		LastMyDeclarationID = declaration_array_mine.get(declaration_array_mine.size()-1).getDeclarationID();
	            break;    
	        case GET_DECLARATIONITEM_SUCCESS:
	        	// Copies the fetched status and applied flag into the tapped row itself, so the
	        	// list shows the fresh values after returning from the detail screen; the extras
	        	// below are then read from that updated row.
	        	adapter0.getDeclarationArray().get(singlePositon).setStatus(declarationItem.getStatus());
	        	adapter0.getDeclarationArray().get(singlePositon).setIsApplied(declarationItem.getIsApplied());
	        	
	        	
				Intent intent = new Intent(DeclarationListActivity.this, DeclarationDetailActivity.class);
				intent.putExtra("applyid", applyId);
				intent.putExtra("isApplied", adapter0.getDeclarationArray().get(singlePositon).getIsApplied());
				intent.putExtra("status", adapter0.getDeclarationArray().get(singlePositon).getStatus());
				intent.putExtra("title", adapter0.getDeclarationArray().get(singlePositon).getDeclarationTitle());
				intent.putExtra("repeat", adapter0.getDeclarationArray().get(singlePositon).getRepeat());
				intent.putExtra("recordid", adapter0.getDeclarationArray().get(singlePositon).getRecordid());
				startActivity(intent);
	            break;

	        default:	        	
	            break;    
	        }  
	    }
	};
	
	/**
	 * Fetches one declaration by applyId; a result code other than 1 counts as a failure, and on
	 * success the data object is cast to DeclarationListItem for the handler.
	 */
	Runnable GetSingleDeclarationList = new Runnable(){
		public void run() {
			net = new AnalyzeNetData(DeclarationListActivity.this);
			net.GetSingleDeclaration(applyId);
			declarationNetResult = net.GetSingleDeclaration(applyId);
			if(declarationNetResult == null){
				handler.sendEmptyMessage(NET_ERROR);
			}else if(declarationNetResult.getCode() != 1){
				handler.sendEmptyMessage(GET_DECLARATIONITEM_ERROR);
			}else{
				declarationItem = (DeclarationListItem)declarationNetResult.getDataObject();
		    	handler.sendEmptyMessage(GET_DECLARATIONITEM_SUCCESS);
			}			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.declaration_list_activity_layout);
		

        initTitle();
        tabHost = (TabHost)findViewById(R.id.myTabHost);
        tabHost.setup();
        // Tab index order here (ongoing, ended, mine) is what tabChangeListener maps to flags 1, 2
        // and 3.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getTabItemView("进行中", true)).setContent(R.id.declarationListOnGoing));          
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getTabItemView("已结束", false)).setContent(R.id.declarationListEnd));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getTabItemView("我的申报", false)).setContent(R.id.declarationListMine));         
        tabHost.setOnTabChangedListener(tabChangeListener);
        
        mPullListView1 = (PullToRefreshListView) findViewById(R.id.declarationListOnGoing);
		mPullListView1.setPullLoadEnabled(false);
		mPullListView1.setScrollLoadEnabled(true);
		mPullListView1.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView1 = mPullListView1.getRefreshableView();
		// All three adapters wrap the same initial list; each tab gets its own list only once that
		// tab's first load succeeds.
		adapter1 = new DeclarationListAdapter(this, declaration_array);
		adapter2 = new DeclarationListAdapter(this, declaration_array);
		adapter3 = new DeclarationListAdapter(this, declaration_array);
		listView1.setAdapter(adapter1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into the adapter's current list,
				// and adapter0 records which list it indexes for the handler.
				singlePositon = position;
				applyId = adapter1.getDeclarationArray().get(singlePositon).getDeclarationID();
				adapter0 = adapter1;
				new Thread(GetSingleDeclarationList).start();
			}
		});
		setLastUpdateTime(mPullListView1);
		
		mPullListView2 = (PullToRefreshListView) findViewById(R.id.declarationListEnd);
		mPullListView2.setPullLoadEnabled(false);
		mPullListView2.setScrollLoadEnabled(true);
		mPullListView2.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView2 = mPullListView2.getRefreshableView();
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				singlePositon = position;
				adapter0 = adapter2;
				applyId = adapter2.getDeclarationArray().get(singlePositon).getDeclarationID();
				new Thread(GetSingleDeclarationList).start();
			}
		});
		setLastUpdateTime(mPullListView2);
		
		mPullListView3 = (PullToRefreshListView) findViewById(R.id.declarationListMine);
		mPullListView3.setPullLoadEnabled(false);
		mPullListView3.setScrollLoadEnabled(true);
		mPullListView3.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView3 = mPullListView3.getRefreshableView();
		listView3.setAdapter(adapter3);
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				singlePositon = position;
				applyId = adapter3.getDeclarationArray().get(singlePositon).getDeclarationID();
				adapter0 = adapter3;
				
				new Thread(GetSingleDeclarationList).start();
			}
		});
		setLastUpdateTime(mPullListView3);
		
		// The dialog is shown before the first load starts so the handler's dismiss call closes
		// it; only the ongoing tab loads here, the others load when their tab is selected.
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		// 用户能够点击BACK键取消
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		new Thread(GetOpenDeclarationList).start();
	}
	

	/**
	 * Sets the title text and makes the back button visible, wired to finish this activity.
	 */
	public void initTitle(){
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(getString(R.string.declaration_list_title));
        ImageView backButton = (ImageView)findViewById(R.id.title_bt_back); 
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeclarationListActivity.this.finish();
			}
		});
        
	}
	
	/**
	 * Stamps the pull list's last-updated label with the current time.
	 */
	private void setLastUpdateTime(PullToRefreshListView view) {
		String text = formatDateTime(System.currentTimeMillis());
		view.setLastUpdatedLabel(text);
	}
	
	/**
	 * A time of 0 gives an empty label instead of a formatted date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
    /**
     * Builds a tab indicator from amusement_mine_tabitem; the first tab starts in the selected
     * blue and the rest in grey, the same colours tabChangeListener applies, so both places must
     * change together.
     */
    private View getTabItemView(String name, boolean isFirst) {
        View view = View.inflate(this, R.layout.amusement_mine_tabitem, null);
        TextView textView = (TextView)view.findViewById(R.id.textview); 
        textView.setText(name);
        View underline = view.findViewById(R.id.view);
        if (isFirst) {
           textView.setTextColor(Color.argb(150, 0, 160, 233));
           underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
		} else {
			textView.setTextColor(Color.argb(150, 160, 160, 160));
	        underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
		} 
        return view;
    }
    
	/**
	 * Recolours every tab on each change and, for the selected one, sets declarationTypeFlag, logs
	 * an analytics event and reloads that tab's first page with no progress dialog. Returning to a
	 * tab therefore replaces any pages loaded by scrolling and resets its cursor.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener(){

		@Override
		public void onTabChanged(String tabId) {
            for (int i=0; i < tabHost.getTabWidget().getChildCount(); i++) 
            { 
                View tabView = tabHost.getTabWidget().getChildAt(i);
        		TextView textView = (TextView)tabView.findViewById(R.id.textview); 
        		View underline = tabView.findViewById(R.id.view);
        		if(tabHost.getCurrentTab() == i){
        			textView.setTextColor(Color.argb(150, 0, 160, 233));
                    underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
                    if (tabHost.getCurrentTab() == 0) {
                    	declarationTypeFlag = 1; 
                    	MobclickAgent.onEvent(DeclarationListActivity.this, "DeclarationListActivity", "进行中申报tab");
                    	new Thread(GetOpenDeclarationList).start();
                    }else if(tabHost.getCurrentTab() == 1){
                    	declarationTypeFlag = 2;
                    	MobclickAgent.onEvent(DeclarationListActivity.this, "DeclarationListActivity", "已结束申报tab");
                    	new Thread(GetClosedDeclarationList).start();
                    }else{
                    	declarationTypeFlag = 3;
                    	MobclickAgent.onEvent(DeclarationListActivity.this, "DeclarationListActivity", "我的申报tab");
                    	new Thread(GetMyDeclarationList).start();
                    }
        		}else{
        			textView.setTextColor(Color.argb(150, 160, 160, 160));
        	        underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
        		}   
            }
		}    	
    };
	
	/**
	 * Loads in the background and refreshes the adapter of the tab it was started for on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// The tab the load was started for; the user may switch tabs before it ends.
		private final int flag = declarationTypeFlag;
        /**
         * A pull-down keeps the old list when the fetch is null or empty, so a failed refresh does
         * not clear the tab; on success the cursor moves to the new last item, e.g. the 20th ID of
         * a fresh page.
         */
        @Override
        protected String[] doInBackground(Void... params) {			
			if (PullIsDown) { // 下拉刷新,参数全部为0
				switch (flag) {
				case 1:
					declaration_array_temp = net.GetOpenDeclarationList("0", page);
					if (declaration_array_temp != null && declaration_array_temp.size() > 0) {
						declaration_array_on = declaration_array_temp;
						LastOpenDeclarationID = declaration_array_on.get(declaration_array_on.size()-1).getDeclarationID();
					}
					declaration_array = declaration_array_on;
					break;
				case 2:
					declaration_array_temp = net.GetClosedDeclarationList("0", page);
					if (declaration_array_temp != null && declaration_array_temp.size() > 0) {
						declaration_array_off = declaration_array_temp;
						LastClosedDeclarationID = declaration_array_off.get(declaration_array_off.size()-1).getDeclarationID();
					}
					declaration_array = declaration_array_off;
					break;
				case 3:
					declaration_array_temp = net.GetMyDeclarationList("0", page);
					if (declaration_array_temp != null && declaration_array_temp.size() > 0) {
						declaration_array_mine = declaration_array_temp;
						LastMyDeclarationID = declaration_array_mine.get(declaration_array_mine.size()-1).getDeclarationID();
					}
					declaration_array = declaration_array_mine;
					break;

				default:
					break;
				}
			} else {
				// Loading more puts the existing list ahead of the new page in a new list, so the
				// list the adapter shows is not changed here, and moves the cursor to the new last
				// item; a null result adds nothing.
				switch (flag) { // 上拉刷新
				case 1:
					declaration_array_temp = net.GetOpenDeclarationList(LastOpenDeclarationID, nextpage);
					if (declaration_array_temp != null) {
						if (declaration_array_on != null)
							declaration_array_temp.addAll(0, declaration_array_on);
						declaration_array_on = declaration_array_temp;
					}
					if (declaration_array_on != null && declaration_array_on.size() > 0) {
						LastOpenDeclarationID = declaration_array_on.get(declaration_array_on.size()-1).getDeclarationID();
					}					
					declaration_array = declaration_array_on;
					break;
				case 2:
					declaration_array_temp = net.GetClosedDeclarationList(LastClosedDeclarationID, nextpage);
					if (declaration_array_temp != null) {
						if (declaration_array_off != null)
							declaration_array_temp.addAll(0, declaration_array_off);
						declaration_array_off = declaration_array_temp;
					}
					if (declaration_array_off != null && declaration_array_off.size() > 0) {
						LastClosedDeclarationID = declaration_array_off.get(declaration_array_off.size()-1).getDeclarationID();
					}					
					declaration_array = declaration_array_off;
					break;
				case 3:
					declaration_array_temp = net.GetMyDeclarationList(LastMyDeclarationID, nextpage);
					if (declaration_array_temp != null) {
						if (declaration_array_mine != null)
							declaration_array_temp.addAll(0, declaration_array_mine);
						declaration_array_mine = declaration_array_temp;
					}
					if (declaration_array_mine != null && declaration_array_mine.size() > 0) {
						LastMyDeclarationID = declaration_array_mine.get(declaration_array_mine.size()-1).getDeclarationID();
					}					
					declaration_array = declaration_array_mine;
					break;
				default:
					break;
				}
			}
            // The result is not used; onPostExecute reads the list fields instead.
            return null;
        }
        /**
         * Runs on the UI thread and hands the tab its list field, which doInBackground may have
         * replaced with a longer one.
         */
        @Override
        protected void onPostExecute(String[] result) {
            // The branch is chosen by the tab the task was started for, which keeps its own list.
            switch (flag) {
			case 1:
				adapter1.setdeclarationArray(declaration_array_on);
				adapter1.notifyDataSetChanged();
				// More data is marked available after each load, whatever the page size, so scroll
				// loading stays on.
				mPullListView1.setHasMoreData(true);
				if (!PullIsDown) {
					mPullListView1.onPullUpRefreshComplete();
				} else {
					mPullListView1.onPullDownRefreshComplete();
				}
                // The label shows when this load finished, not when it started.
                setLastUpdateTime(mPullListView1);
				break;
			case 2:
				adapter2.setdeclarationArray(declaration_array_off);
				adapter2.notifyDataSetChanged();
				mPullListView2.setHasMoreData(true);
				if (!PullIsDown) {
					mPullListView2.onPullUpRefreshComplete();
				} else {
					mPullListView2.onPullDownRefreshComplete();
				}
                setLastUpdateTime(mPullListView2);
				break;
			case 3:
				adapter3.setdeclarationArray(declaration_array_mine);
				adapter3.notifyDataSetChanged();
				mPullListView3.setHasMoreData(true);
				if (!PullIsDown) {
					mPullListView3.onPullUpRefreshComplete();
				} else {
					mPullListView3.onPullDownRefreshComplete();
				}
                setLastUpdateTime(mPullListView3);
				break;
			default:
				break;
			}
            super.onPostExecute(result);
        }
    }
	
	/**
	 * Shared by all three pull lists; the tab a load applies to comes from declarationTypeFlag,
	 * not from refreshView.
	 */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// PullIsDown must be set before execute, because the task reads it to choose between
        	// reloading and appending.
        	PullIsDown = true;
            new GetDataTask().execute();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	PullIsDown = false;
            new GetDataTask().execute();
        }
    }
	

}
