/*
 * Shows votes in two tabs, one for ongoing votes and one for ended votes, each a pull-to-refresh
 * list filled page by page from the network. A pull gesture, the vote-update broadcast or an
 * activity result starts a background task that fetches one page and builds the new list. The
 * task's UI-thread completion hands that list to the tab's adapter, toggles the tab's empty
 * placeholder and closes the progress dialog. VoteTypeFlag, set by the tab listener, picks which
 * tab's task runs; PullIsDown picks restart or append; VotePage and CompleteVotePage hold each
 * tab's next page.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.data.VoteListItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** @brief 投票列表主类实现 */

public class VoteListActivity extends BaseActivity {
	private PullToRefreshListView mPullListView1;
	private PullToRefreshListView mPullListView2;
	private ListView listView1 ;
	private ListView listView2;
	private VoteListAdapter adapter;
	private VoteListAdapter endadapter;
	private Button buttonLeft;
	private Button buttonRight;
	private TabFragment.TabManager mTabManager;
	private TabHost tabHost;
	private ImageView publishActivitiesBtn;
	private ImageView backButton;
	
	UserInforData User;
	/**
	 * Ongoing votes for the first tab; the tasks replace this reference with a new list instead of
	 * adding to the old one, and the item click handler reads positions from it.
	 */
	private List<VoteListItem> VoteArray = new  ArrayList<VoteListItem>();			// data source of listview
	/**
	 * Ended votes for the second tab, replaced the same way by GetEndVoteDataTask.
	 */
	private List<VoteListItem> CompletedVoteArray = new  ArrayList<VoteListItem>();		// data source of listview
	/**
	 * True makes the next fetch restart at page 1 and replace the list; false appends the
	 * following page. Both tasks read it; the refresh listener and the update receiver change it.
	 */
	private boolean PullIsDown = true;											// flag of up and down data loading
	
	private AnalyzeNetData net;
	private ProgressTask progressTask;
	private CustomProgressDialog cProgressDialog;
	
	/**
	 * Kept as a string since GetVoteListByPage receives every paging argument as text.
	 */
	final private String EVERY_PAGE="20"; 										// number of data in every page
	
	protected LinearLayout showNoneLayoutVote; 
	protected LinearLayout showNoneLayoutCompleteVote; 
	
	private final int NET_ERROR = 0;
	private final int GETVOTELIST_SUCCESS = 1;
	private final int NO_VOTE= 3;
	private final int GOTO_VOTE=1;
	
	/**
	 * 1 while the ongoing tab (index 0) is selected, 0 for the ended tab; refresh, broadcast and
	 * activity results all read it to choose which task to run.
	 */
	private int VoteTypeFlag = 1;
	
	private boolean isGetVote=false;
	private boolean isGetComlpeteVote=false;
	
	/**
	 * Next page to request for ongoing votes, reset to 1 on a restart and advanced only when a
	 * non-empty page arrives; after a first load of 20 items it holds 2, so the next pull-up asks
	 * for page 2.
	 */
	private int VotePage=1;
	/**
	 * Same counter for ended votes.
	 */
	private int CompleteVotePage=1;
	
    private VoteChangeReciver receiver=new VoteChangeReciver();
   
    /**
     * Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
     */
    public void onDestroy() {  
        unregisterReceiver(receiver);  
        super.onDestroy();  
    }
	
	/**
	 * activity创建初始化方
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_list_layout);
		// initialize instance variables
		User=new UserInforData(this);
		
		// Only this action is registered; receiving it reloads the currently selected tab.
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.quanquan.updatevotelist");  
        registerReceiver(receiver, intentFilter); 
				
		TextView textView1 = (TextView) findViewById(R.id.title_text);
		textView1.setText(getString(R.string.vote_list_title));
		
		publishActivitiesBtn = (ImageView) findViewById(R.id.title_bt_add);
		showNoneLayoutVote    = (LinearLayout) findViewById(R.id.show_none_layout_vote);
		showNoneLayoutCompleteVote    = (LinearLayout) findViewById(R.id.show_none_layout_completevote);
		
		backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				}
			});
		
		// 跳转到 投票发起页面 事件
		publishActivitiesBtn.setVisibility(View.VISIBLE);
		publishActivitiesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VoteListActivity.this, VotePublishActivity.class);
				MobclickAgent.onEvent(VoteListActivity.this, "VoteListActivity", "发起投票");
				// Request code 1 makes onActivityResult build a fresh progress dialog before any
				// reload.
				startActivityForResult(intent,1);
			}
		});

		// setup tab host
		tabHost = (TabHost) findViewById(R.id.myTabHost);
		// setup() must run before addTab because this TabHost is found by id instead of being
		// hosted by a TabActivity.
		tabHost.setup();

		// setup tab 1
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(getTabItemView("正在进行的投票",true))							//set the tab1 title
				.setContent(R.id.Vote_list));

		// setup tab 2
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(getTabItemView("已经结束的投票",false))							 // set the tab2 title
				.setContent(R.id.EndVote_list));
		
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		net = new AnalyzeNetData(this);
		
		// get listview1 and  initialize
		mPullListView1 = (PullToRefreshListView) findViewById(R.id.Vote_list);
		mPullListView1.setPullLoadEnabled(false);
		mPullListView1.setScrollLoadEnabled(true);
		// Both lists share this listener class; VoteTypeFlag, not the view that was pulled,
		// decides which task runs.
		mPullListView1.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView1 = mPullListView1.getRefreshableView();
		
		adapter=new VoteListAdapter(this,VoteArray);
	    listView1.setAdapter(adapter);				// set listview adapter
	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){				// set listview click activity
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
				Intent intent = new Intent();
				intent.setClass(VoteListActivity.this, VoteDetaiActivity.class);
				MobclickAgent.onEvent(VoteListActivity.this, "VoteListActivity", "投票详情");
				// The item is parcelled into the intent; request code 0 matters to
				// onActivityResult only through its resultCode switch.
				intent.putExtra("vote", (Parcelable) VoteArray.get(position));
				startActivityForResult(intent,0);
			}
	    });
	    
		// get listview2 adapter
		mPullListView2 = (PullToRefreshListView) findViewById(R.id.EndVote_list);
		mPullListView2.setPullLoadEnabled(false);
		mPullListView2.setScrollLoadEnabled(true);
		mPullListView2.setOnRefreshListener(new mPullListViewOnRefreshListener());
		listView2 = mPullListView2.getRefreshableView();
		
		endadapter=new VoteListAdapter(this,CompletedVoteArray);
		listView2.setAdapter(endadapter);				// set listview adapter
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){				// set listview click activity
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
				Intent intent = new Intent();
				intent.setClass(VoteListActivity.this, VoteDetaiActivity.class);
				MobclickAgent.onEvent(VoteListActivity.this, "VoteListActivity", "投票详情");
				intent.putExtra("vote", (Parcelable) CompletedVoteArray.get(position));
				// Plain startActivity, so closing the detail screen of an ended vote brings no
				// result callback.
				startActivity(intent);
			}
		});
			    
		// loading data
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.vote_list_progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		setLastUpdateTime(mPullListView1);
		setLastUpdateTime(mPullListView2);
		// PullIsDown starts true, so both tasks load page 1 of their tab at startup.
		new GetVoteDataTask().execute();
		new GetEndVoteDataTask().execute();
	}

	
	/**
	 * 设置tabhost文字动态效果
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				View vvv = tabHost.getTabWidget().getChildAt(i);
				TextView textView = (TextView) vvv.findViewById(R.id.textview);
				View underline = vvv.findViewById(R.id.view);
				
				if (tabHost.getCurrentTab() == i) {
					textView.setTextColor(Color.argb(150, 0, 160, 233));
					underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
					if (i == 0) {
						// Tab index 0 maps to flag 1 and tab index 1 to flag 0.
						VoteTypeFlag = 1;
		        		MobclickAgent.onEvent(VoteListActivity.this, "VoteListActivity", "正在进行的投票tab");
		        		showNoneLayoutCompleteVote.setVisibility(View.GONE);
		        		if ( VoteArray == null || VoteArray.size() == 0) {
		        			showNoneLayoutVote.setVisibility(View.VISIBLE);
		        		} else {
							showNoneLayoutVote.setVisibility(View.GONE);
		        		}
					} else if (i == 1) {
						VoteTypeFlag = 0;
		        		MobclickAgent.onEvent(VoteListActivity.this, "VoteListActivity", "已经结束的投票tab");
		        		showNoneLayoutVote.setVisibility(View.GONE);
		        		if ( CompletedVoteArray == null || CompletedVoteArray.size() == 0) {
		        			showNoneLayoutCompleteVote.setVisibility(View.VISIBLE);
		        		} else {
							showNoneLayoutCompleteVote.setVisibility(View.GONE);
		        		}
					}
				} else {
					textView.setTextColor(Color.argb(150, 160, 160, 160));
					underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
				}
			}
		}
	};

	/** 生成tab标签视图 */
	private View getTabItemView(String tabText, boolean flag) {
		View view = View.inflate(this, R.layout.amusement_mine_tabitem, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(tabText);
		View underline = view.findViewById(R.id.view);
		if (flag) {
			textView.setTextColor(Color.argb(150, 0, 160, 233));
			underline.setBackgroundColor(Color.argb(150, 0, 160, 233));
		}else {
			textView.setTextColor(Color.argb(150, 160, 160, 160));
			underline.setBackgroundColor(Color.argb(150, 160, 160, 160));
		}
		return view;
	}
	
	/**
	 * activity返回时处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the publish button: a fresh dialog is made and both refresh
		// labels are stamped, while whether a reload happens depends on resultCode below.
		switch (requestCode) {
		case 1:
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(getString(R.string.vote_list_progress));
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
			setLastUpdateTime(mPullListView1);
			setLastUpdateTime(mPullListView2);
			break;
		default:
			break;
		}
		
		// A resultCode of 0, the value of Activity.RESULT_CANCELED, reloads only the tab chosen by
		// VoteTypeFlag, showing the dialog from onCreate or from the case above.
		switch (resultCode) {
		case 0:
			cProgressDialog.show();
			if(VoteTypeFlag == 1){
				new GetVoteDataTask().execute();
			}else{
				new GetEndVoteDataTask().execute();
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * @brief 设置下拉刷新控件时间
	 * @param view
	 */
	private void setLastUpdateTime(PullToRefreshListView view) {
		// Stamps the pull header with the current time in mDateFormat's month-day hour:minute
		// form.
		String text = formatDateTime(System.currentTimeMillis());
		view.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero gives an empty label instead of a formatted epoch time.
		if (0 == time) {
			return "";
		}
		
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * @brief vote被操作后广播接收器
	 */
	private class VoteChangeReciver extends BroadcastReceiver{  
		
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        if(intent.getAction().equals("com.quanquan.updatevotelist")){ 
	    		// Each broadcast creates a new dialog, which the started task dismisses on
	    		// completion.
	    		cProgressDialog = CustomProgressDialog.createDialog(VoteListActivity.this);
	    		cProgressDialog.setMessage(getString(R.string.vote_list_progress));
	    		cProgressDialog.setCancelable(true);
	    		cProgressDialog.show();
				// A vote update restarts at page 1, so the changed vote is reloaded even after a
				// pull-up.
				PullIsDown=true;
				if(VoteTypeFlag == 1){
					new GetVoteDataTask().execute();
				}else{
					new GetEndVoteDataTask().execute();
				}
	        }  
	    }  
	}
	
	/**
	 * @brief 刷新列表异步任务
	 *
	 */
	private class GetVoteDataTask extends AsyncTask<Void, Void, String[]> {
		
		/**
		 * Starts non-null so onPostExecute shows the error toast only when the network call itself
		 * returned null.
		 */
		List<VoteListItem> tmp = new ArrayList<VoteListItem>();
		/**
		 * Stays true on a restart and on a failed call; only an empty page during an append turns
		 * it false.
		 */
		boolean hasMoreData=true;
		
		@Override
		protected String[] doInBackground(Void... params) {
			if(PullIsDown){
				hasMoreData=true;
				VotePage=1;
				tmp=net.GetVoteListByPage(String.valueOf(VotePage),EVERY_PAGE,"1");
				
				// A null or empty first page leaves VoteArray and VotePage as they were, so the
				// old items stay on screen.
				if(tmp!=null&&tmp.size()>0){
					VotePage++;
					VoteArray=tmp;
				}
			}
			else{
				tmp=net.GetVoteListByPage(String.valueOf(VotePage),EVERY_PAGE,"1");
				if(tmp!=null){
					if(tmp.size()==0){
						hasMoreData=false;
					}
					else{
						VotePage++;
						// Copies before appending so the list the adapter still holds is not
						// changed off the UI thread; the adapter receives the new list in
						// onPostExecute.
						VoteArray=new ArrayList<VoteListItem>(VoteArray);
						VoteArray.addAll(tmp);
					}
				}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if ( cProgressDialog != null && cProgressDialog.isShowing() ) {
	    		cProgressDialog.dismiss();
	    	}
			
			// On a null result the list and placeholder are left untouched and only the toast
			// appears.
			if(tmp ==null){
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}else{
				adapter.setActivitiesArray(VoteArray);
				adapter.notifyDataSetChanged();
		        if ( VoteArray == null || VoteArray.size() == 0) {
        			showNoneLayoutVote.setVisibility(View.VISIBLE);
        		} else {
					showNoneLayoutVote.setVisibility(View.GONE);
        		}
			}
			
			// Both completion calls run whatever the gesture, since the task does not record which
			// one started it.
			mPullListView1.onPullDownRefreshComplete();
			mPullListView1.onPullUpRefreshComplete();
			
			// Once false, the list is told there are no more pages until a pull-down runs a task
			// whose hasMoreData starts true again.
			mPullListView1.setHasMoreData(hasMoreData);
			setLastUpdateTime(mPullListView1);
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Same steps as GetVoteDataTask for ended votes, using CompleteVotePage and CompletedVoteArray
	 * and "0" instead of "1" as the type argument.
	 */
	private class GetEndVoteDataTask extends AsyncTask<Void, Void, String[]> {

		List<VoteListItem> tmp = new ArrayList<VoteListItem>();
		boolean hasMoreData=true;

		@Override
		protected String[] doInBackground(Void... params) {
			if(PullIsDown){
				hasMoreData=true;
				CompleteVotePage=1;
				tmp=net.GetVoteListByPage(String.valueOf(CompleteVotePage),EVERY_PAGE,"0");
				
				if(tmp!=null&&tmp.size()>0){
					CompleteVotePage++;
					CompletedVoteArray=tmp;
				}
			}
			else{
				tmp=net.GetVoteListByPage(String.valueOf(CompleteVotePage),EVERY_PAGE,"0");
				if(tmp!=null){
					if(tmp.size()==0){
						hasMoreData=false;
					}
					else{
						CompleteVotePage++;
						CompletedVoteArray=new ArrayList<VoteListItem>(CompletedVoteArray);
						CompletedVoteArray.addAll(tmp);
					}
				}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if ( cProgressDialog != null && cProgressDialog.isShowing() ) {
				cProgressDialog.dismiss();
			}
			
			if(tmp ==null){
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}else{
				endadapter.setActivitiesArray(CompletedVoteArray);
				endadapter.notifyDataSetChanged();
		        if ( CompletedVoteArray == null || CompletedVoteArray.size() == 0) {
        			showNoneLayoutCompleteVote.setVisibility(View.VISIBLE);
        		} else {
					showNoneLayoutCompleteVote.setVisibility(View.GONE);
        		}
			}
			
			mPullListView2.onPullUpRefreshComplete();
			mPullListView2.onPullDownRefreshComplete();
			
			mPullListView2.setHasMoreData(hasMoreData);
			setLastUpdateTime(mPullListView2);
			super.onPostExecute(result);
		}
	}
	
	
	
	/**
	 * An instance field is initialised at construction, so it is ready before onCreate first calls
	 * formatDateTime.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * @brief 刷新数据监听方法
	 *
	 */
	private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Restart: the next task fetches page 1 and replaces the tab's list.
			PullIsDown=true;
			
			// No default branch, so a flag other than 0 or 1 starts no task.
			switch(VoteTypeFlag){
			case 1:
				new GetVoteDataTask().execute();
				break;
			case 0:
				new GetEndVoteDataTask().execute();
				break;
			}
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Append: the next task fetches the page held in the tab's counter and adds it to the
			// list.
			PullIsDown=false;
			
			switch(VoteTypeFlag){
			case 1:
				new GetVoteDataTask().execute();
				break;
			case 0:
				new GetEndVoteDataTask().execute();
				break;
			}
		}
	}
	
	/**
	 * Binds VoteListItem rows to vote_list_item views, loading each vote image through the shared
	 * ImageLoader with rounded corners and a placeholder drawable.
	 */
	public class VoteListAdapter extends BaseAdapter {
		public int row;
		/**
		 * Holds the reference passed in; setActivitiesArray swaps it after each load.
		 */
		private List<VoteListItem> VoteArray = new  ArrayList<VoteListItem>();	
		public ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options;
		private LayoutInflater mInflator;
		public final  class ContactLayoutItem {
			public TextView voteName;
			public TextView voteDetails;
			public TextView voteTime;
			public ImageView voteImage;
		}
		
		private Context mcontext;
		//获取数据集，放入适配器
		public VoteListAdapter(Context context,List<VoteListItem> array) {
			mInflator = LayoutInflater.from(context);
			mcontext=context;
			VoteArray=array;
	        options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)          // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.no_image)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_image)       // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
				.build();                                   // 创建配置过得DisplayImageOption对象
	        
	        // Runs for each adapter built, and this activity builds two.
	        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		/**
		 * Takes the reference without copying; notifyDataSetChanged must follow for the list to
		 * redraw.
		 */
		public void setActivitiesArray(List<VoteListItem> array){
			VoteArray=array;
		}
		
		@Override
		public int getCount() {
			return VoteArray.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactLayoutItem item = null;
			// Keeps the last position rendered.
			row=position;
			// The holder is stored in the tag on first inflate and read back from recycled views,
			// so findViewById runs once per row view.
			if (convertView == null) {
				item = new ContactLayoutItem();
				convertView=mInflator.inflate(R.layout.vote_list_item, null);
				item.voteName     	= (TextView) convertView.findViewById(R.id.VoteName);
				item.voteDetails      	= (TextView) convertView.findViewById(R.id.VoteDetails);
				item.voteTime          = (TextView) convertView.findViewById(R.id.VoteTime);
				item.voteImage          = (ImageView) convertView.findViewById(R.id.VoteImage);
				convertView.setTag(item);
			}
			else {
				item = (ContactLayoutItem) convertView.getTag();
			}
			String sVoteName = VoteArray.get(position).getViname();
			String sVoteDetails = VoteArray.get(position).getNickname();
			String sVoteTime = VoteArray.get(position).getVitime();
			String sVoteImage = VoteArray.get(position).getViimage();
			item.voteName.setText(sVoteName);
			item.voteDetails.setText(sVoteDetails);
			item.voteTime.setText(sVoteTime);
			// Recycled rows get their image replaced, with the stub image shown while loading.
			imageLoader.displayImage(sVoteImage,item.voteImage,options);
			return convertView;
		}
	}
}
