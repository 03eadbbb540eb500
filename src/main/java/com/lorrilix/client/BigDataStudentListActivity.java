/*
 * Shows a list of students fetched over the network, sorted by pinyin and filterable, either as a
 * full listing or as a search result picked by the "idString" and "pageIndex" intent extras.
 * Background threads and an AsyncTask call BigDataNetData.getBigDataStudentInfo and store the
 * reply in the shared fields resultData, searchResultData and studentList. They then post a code
 * to handler, which on the main thread sorts the list and pushes it into StudentSortAdapter.
 * Optional header rows link to the verification and invitation screens, and a red dot on the first
 * row is toggled by broadcasts. Pulling the list down reruns the same query through GetDataTask,
 * and pulling up does nothing.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.BigDataStudentItem;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.utils.BigDataNetData;
import com.lorrilix.client3_0.data.RedDotManager;
import com.lorrilix.client3_0.registration.InviteStudent;
import com.lorrilix.client3_0.registration.VerifyList;
import com.lorrilix.sortlistview.CharacterParser;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.sortlistview.SideBar;
import com.lorrilix.sortlistview.StudentPinyinComparator;
import com.lorrilix.sortlistview.StudentSortAdapter;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BigDataStudentListActivity extends BaseActivity {

	/**
	 * Codes that worker threads post to handler; the values only need to differ from one another.
	 */
	private static final int NET_ERROR = 0; 
	private static final int GET_SUCCESS = 1; 
	private static final int GET_ERROR = 2; 
	private static final int SEARCH_SUCCESS = 3; 
	private static final int NO_DATA = 4; 
	
	
    private PullToRefreshListView mPullListView;
    /**
     * Set to true by the pull-down listener; GetDataTask fetches only while it is true and uses it
     * to choose which refresh-complete callback to call.
     */
    private boolean PullIsDown = true;
	/**
	 * Read once in initViews when the pull list is configured; later changes to it are not passed
	 * on.
	 */
	boolean hasMoreData = false;
    
	private ProgressDialog progressDialog;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private BigDataNetData net;
	private Context mContext;
	/**
	 * Written off the main thread by GetBigDataStudentListThread and GetDataTask; read on the main
	 * thread by handler for GET_SUCCESS and GET_ERROR.
	 */
	private NetResultData resultData;
	/**
	 * Written only by GetStudentListWithSearchInfoThread and read by handler for SEARCH_SUCCESS;
	 * it stays null until that thread assigns it.
	 */
	private NetResultData searchResultData;
	
	protected ListView listView;
	private ClearEditText mClearEditText;	
	private SideBar sideBar;
    private TextView dialog;
    
    //搜索相关变量
    private boolean isSearchActivity = false;
    /**
     * Search keyword from the intent; a non-null value switches the activity into search-result
     * mode.
     */
    String idString;
    
    // 根据拼音来排列ListView里面的数据类
    private StudentPinyinComparator pinyinComparator;   
    private CharacterParser characterParser;
    /**
     * The complete current list; network results replace it whole, and filterData always filters
     * from it.
     */
    protected ArrayList<BigDataStudentItem> studentList;
    protected StudentSortAdapter sortAdapter;
    
    //新学生和邀请学生View
  	private View newStudentLayout;
  	private View inviteStudentLayout;
  	private RedDotManager redDot;
  	LinearLayout headerLayout;
    /**
     * Gates the header rows, the red-dot check in onResume and header hiding while filtering.
     * initViews reads it during onCreate, so any change must come before that.
     */
    protected boolean isAddHeaderView =true;// 是否在列表顶部添加新学生和邀请学生
  	
	/**
	 * Chooses which argument slot of the query receives idString (0 to 3). getInt yields 0 when
	 * the extra is absent.
	 */
	int pageIndex;
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views and the adapter.
	 */
	private Handler handler= new Handler()
	{
		public void handleMessage(Message msg) {
			
    		// Every code except GET_SUCCESS closes the progress dialog before it is handled;
    		// GET_SUCCESS closes it only after the list has been redrawn.
    		if(msg.what != GET_SUCCESS){
    			if(progressDialog!=null && progressDialog.isShowing())
    				progressDialog.dismiss();
    		}
    		
    		switch(msg.what){
    		case GET_SUCCESS:
    			// GET_SUCCESS is posted only after the thread has seen a non-empty list in
    			// resultData.
    			studentList = (ArrayList<BigDataStudentItem>)resultData.getDataObject();
    			Collections.sort(studentList, pinyinComparator);
    			sortAdapter.updateListView(studentList);
    			if(progressDialog!=null && progressDialog.isShowing())
    				progressDialog.dismiss();
    			break;
    		case GET_ERROR:
    			// GET_ERROR shows the server's message from resultData and leaves the list
    			// unchanged.
    			Toast.makeText(mContext, resultData.getMessage(), Toast.LENGTH_LONG).show();
    			break;
    		case SEARCH_SUCCESS:
    			studentList = (ArrayList<BigDataStudentItem>)searchResultData.getDataObject();
    			Collections.sort(studentList, pinyinComparator);
    			sortAdapter.updateListView(studentList);
    			break;
    		case NO_DATA:
    			// NO_DATA only shows a toast, so the list keeps whatever it showed before.
    			Toast.makeText(mContext, "未检索到相关数据", Toast.LENGTH_LONG).show();
    			break;
    		case NET_ERROR:
    			// NET_ERROR means the query returned null; the dialog's only button just closes
    			// it.
    			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        		builder.setTitle(getString(R.string.notice));
        		builder.setPositiveButton(getString(R.string.yes), null);
        		builder.setIcon(android.R.drawable.ic_dialog_info);
        		builder.setMessage("网络连接错误，请检查您的网络设置后重试。");
                builder.show();
                break;
    		}
    	}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_data_student_list_activity);
		
		// The result holder and the empty list must exist before initViews, which sorts
		// studentList and builds the adapter on it.
		mContext =this;
		resultData = new NetResultData();
		studentList = new ArrayList<BigDataStudentItem>();
		progressDialog = new ProgressDialog(mContext);
		
		initTitle();
		initViews();
		
		// With idString present the search thread runs; with no extras the full list loads. A
		// bundle without idString starts no load, and the list stays empty until the user pulls
		// down.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idString = bundle.getString("idString");
			// 搜索的时候界面改变
			pageIndex = bundle.getInt("pageIndex");
			if (idString != null) {
				isSearchActivity = true;
				// 如果是搜索过来的，显示的标题为搜索结果
				((TextView) findViewById(R.id.title_text)).setText("搜索结果");
				// 搜索后就不需要进入高级搜索了

				((TextView) findViewById(R.id.title_textMenu))
						.setVisibility(View.GONE);

				// The dialog cannot be cancelled by the user; handler dismisses it when the search
				// reply arrives.
				progressDialog.setMessage("搜索中，请您稍等...");
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// 根据搜索的关键字进行搜索
				new GetStudentListWithSearchInfoThread(pageIndex, idString)
						.start();
			}
		} else {

			// 显示刷新框
			progressDialog.setMessage("数据量较大，请您耐心等候...");
			// Same blocking dialog as the search path; it is closed by handler's GET_SUCCESS or
			// error codes.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			new GetBigDataStudentListThread().start();
		}
	}
	
	
	
	// 初始化标题，附上标题的单击事件相应内容
	public void initTitle() {
		((TextView) findViewById(R.id.title_text)).setText("我的学生");
		// The back arrow simply finishes this activity.
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	    // initTitle runs before the search branch of onCreate, so that branch can hide this menu
	    // again for search results.
	    TextView titleMenu = (TextView) findViewById(R.id.title_textMenu);
		titleMenu.setText("高级搜索");
		titleMenu.setVisibility(View.VISIBLE);
		titleMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(BigDataStudentListActivity.this,BigDataSearchActivity.class);
			startActivity(intent);
				
			}
		});
		
	}
	/**
	 * On each resume a new RedDotManager is asked whether the pending-verification dot should
	 * show, and the receiver is registered for the add and remove actions. A stored flag can only
	 * make the dot visible here; hiding it relies on the broadcast.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 显示新学生的小红点
		if(isAddHeaderView){
			redDot = new RedDotManager(mContext);
	    	if(redDot.QueryRedDot("office_newstudentverify"))
	    	{
	    		((ImageView)newStudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
	    	}
			// 注册监听器
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.quanquan.removereddot");
			intentFilter.addAction("com.quanquan.addreddot");
			registerReceiver(receiver, intentFilter);
		
		}
	  }
	
	/**
	 * Reacts only when the "red_dot_index" extra equals "office_newstudentverify"; the remove
	 * action hides the dot on the first header row and the add action shows it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String key = intent.getExtras().getString("red_dot_index");
			if (action.equals("com.quanquan.removereddot")) {
				if (key.equals("office_newstudentverify"))
					((ImageView) newStudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.GONE);
			} else if (action.equals("com.quanquan.addreddot")) {
				if (key.equals("office_newstudentverify"))
					((ImageView) newStudentLayout.findViewById(R.id.head_image_dot)).setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	/**
	 * A dialog still showing when the activity is destroyed would leak its window, so it is closed
	 * first.
	 */
	protected void onDestroy() {

		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, which is the case when isAddHeaderView is false; the catch absorbs that.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Builds the sort helpers, side bar, pull list, header, adapter and filter box. The header has
	 * to be added before setAdapter, and the adapter must exist before any worker result reaches
	 * handler.
	 */
	private void initViews() {
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new StudentPinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no student starts with the touched letter,
				// and the list then stays where it is.
				if(position != -1){
					listView.setSelection(position);
				}
				
			}
		});
		

		
	    mPullListView = (PullToRefreshListView) findViewById(R.id.studentListView);
	    // Pull-up and scroll loading are disabled, so pull-down is the only refresh gesture.
	    mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
	    mPullListView.setHasMoreData(hasMoreData);

		listView = mPullListView.getRefreshableView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
				// 进入用户界面
				BigDataStudentItem item = (BigDataStudentItem) adapterView
						.getItemAtPosition(position);
				// getItemAtPosition on the adapter view resolves the position past the header row
				// to the student item.
				Intent intent = new Intent(BigDataStudentListActivity.this,
						UserInforActivityNew.class);
				intent.putExtra("ContactID", item.getUserId());
				intent.putExtra("flag", "MyStudent");
				startActivity(intent);
			
		}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				BigDataStudentItem item = (BigDataStudentItem)parent.getItemAtPosition(position);
				// A long press asks for confirmation before calling the student's phone number.
				new AlertDialog.Builder(BigDataStudentListActivity.this).setTitle("拨打电话").setMessage("拨打["+item.getRealName()+"]电话："+"["+item.getPhone()+"]")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once rather than opening the dialer, which Android
						// allows only with the CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+item.getPhone()));
						startActivity(intent);
					}
				}).show();
				
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
			
		});

		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		
		// On older Android versions addHeaderView throws if it is called after setAdapter, hence
		// this order.
		if (isAddHeaderView) {
			addNewStudentAndInviteStudent();
		}
	
		// studentList is still empty here; the adapter is created on it and receives real data
		// later through updateListView.
		Collections.sort(studentList, pinyinComparator);//数据按拼音排序
		sortAdapter = new StudentSortAdapter(this, studentList);
		listView.setAdapter(sortAdapter);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Re-filters on every keystroke; an empty string restores the full list.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// 如果有文本输入的时候，还需要将新学生和邀请学生隐藏起来
				if (isAddHeaderView) {
					// Typing hides the header. Because a hidden list header can still take space,
					// it is also pulled up by its own height with negative top padding. Before the
					// first layout the height is 0, so that step is skipped.
					if (s.toString() != null && !s.toString().equals("")) {
						headerLayout.setVisibility(View.GONE);
						if (headerLayout.getHeight() != 0) {
							headerLayout.setPadding(0, -(headerLayout.getHeight()), 0, 0);
						}
					}
					else{
						headerLayout.setVisibility(View.VISIBLE);
						// Clearing the text shows the header again and removes the negative
						// padding.
						headerLayout.setPadding(0, 0, 0, 0);;
					}
				}
				
				
			}
		});
		
	}
	
	//设置最后更新时间
    private void setLastUpdateTime() {
    	
		// Stamps the pull list's "last updated" label with the current time in mDateFormat's
		// month-day hour:minute pattern.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
    
    //格式化时间
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }
    
    // 在列表顶部添加新学生和邀请学生
    public void addNewStudentAndInviteStudent() {
		// One vertical container holds both rows and the divider, so it is added as a single list
		// header and can be hidden as a unit while filtering.
		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// 新学生布局
		newStudentLayout = LayoutInflater
				.from(mContext)
				.inflate(R.layout.big_data_student_list_item, null);

		((TextView) newStudentLayout.findViewById(R.id.textView1)).setText("待认证的学生");
		// The tag bar of the shared row layout is hidden, because these rows are links and not
		// students.
		newStudentLayout.findViewById(R.id.tagbar).setVisibility(View.GONE);
		((ImageView) newStudentLayout.findViewById(R.id.head_image))
				.setImageResource(R.drawable.middleicon_new_student);
		
		newStudentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BigDataStudentListActivity.this, VerifyList.class));
			}
		});
		headerLayout.addView(newStudentLayout);
		// 分割线
		View view = LayoutInflater.from(mContext).inflate(R.layout.grey_divider, null);
		headerLayout.addView(view);
		// 邀请学生布局
		inviteStudentLayout = LayoutInflater
				.from(mContext)
				.inflate(R.layout.big_data_student_list_item,null);
		((TextView)inviteStudentLayout.findViewById(R.id.textView1)).setText("邀请学生");
		((ImageView) inviteStudentLayout.findViewById(R.id.head_image)).setImageResource(R.drawable.middleicon_invite_student);
		inviteStudentLayout.findViewById(R.id.tagbar).setVisibility(View.GONE);
		inviteStudentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BigDataStudentListActivity.this, InviteStudent.class));
			}
		});
		headerLayout.addView(inviteStudentLayout);
		
		// Must run before listView.setAdapter, which initViews ensures.
		listView.addHeaderView(headerLayout);
	}
    
    /**
     * Keeps a student when the real name contains the text or the name's pinyin from
     * CharacterParser.getSelling starts with it. Both checks are case-sensitive String
     * comparisons.
     */
    private void filterData(String filterStr){
    	List<BigDataStudentItem> filterDateList = new ArrayList<BigDataStudentItem>();
    	
    	// For empty input the list is studentList itself, so the sort below reorders studentList
    	// in place.
    	if(TextUtils.isEmpty(filterStr)){
    		filterDateList = studentList;
    	}else{
    		filterDateList.clear();
    		for(BigDataStudentItem sortModel : studentList){
    			String name = sortModel.getRealName();
    			if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
    				filterDateList.add(sortModel);
    			}
    		}
    	}
    	
    	// Filtered results are re-sorted by pinyin so the side bar's section lookup still matches
    	// the order.
    	Collections.sort(filterDateList, pinyinComparator);
    	sortAdapter.updateListView(filterDateList);
    }
	
    /**
     * Pull-down refresh path. Unlike the threads, it assigns studentList itself in the background
     * when the reply holds a non-empty list, and onPostExecute then sorts and shows it on the UI
     * thread. Null, error and empty replies go to handler, and onPostExecute still redraws the
     * list it already had.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
    	
    	// 搜索条件
    	int pageIndex;
    	String idString;
    	
    	// 构造函数
    	public GetDataTask() {
		}

		public GetDataTask(int pageIndex, String idString) {
			this.pageIndex = pageIndex;
			this.idString = idString;
		}
    	
    	
        @Override
        protected String[] doInBackground(Void... params) {
        	
        	// The whole fetch is skipped unless the refresh came from a pull-down.
        	if(PullIsDown){
        		net = new BigDataNetData(mContext);
        		if (!isSearchActivity) {
					// Every query in this file passes 10000 as the seventh argument.
					resultData = net.getBigDataStudentInfo(null, null, null,
							null, null, null, 10000, null);
				} else {
					// 如果是搜索过来的才能执行下面的逻辑
					switch (pageIndex) {
					// pageIndex maps idString to argument 1 for 0, argument 3 for 1, argument 4
					// for 2 and argument 2 for 3. This must stay in step with the same switch in
					// GetStudentListWithSearchInfoThread.
					case 0:
						resultData = net.getBigDataStudentInfo(idString, null,
								null, null, null, null, 10000, null);
						break;
					case 1:
						resultData = net.getBigDataStudentInfo(null, null,
								idString, null, null, null, 10000, null);
						break;
					case 2:
						resultData = net.getBigDataStudentInfo(null, null,
								null, idString, null, null, 10000, null);
						break;
					case 3:
						resultData = net.getBigDataStudentInfo(null, idString,
								null, null, null, null, 10000, null);
						break;
					// Any other pageIndex keeps the previous resultData, so that reply is judged
					// again below.
					default:
						break;
					}
				}
        		
        		//拿到信息结果
				if (resultData == null) {
					handler.sendEmptyMessage(NET_ERROR);
				} else {
					// A code of 1 is treated as success; anything else goes to GET_ERROR.
					if (resultData.getCode() == 1) {

						// The data object is cast to an ArrayList, so any other type would throw
						// ClassCastException here.
						if (((ArrayList<BigDataStudentItem>) resultData
								.getDataObject()).size() > 0) {
							studentList = (ArrayList<BigDataStudentItem>) resultData
									.getDataObject();
						} else {
							// 通过自行发放消息实现控制
							handler.sendEmptyMessage(NO_DATA);
						}
					} else {
						handler.sendEmptyMessage(GET_ERROR);
					}
				}
        	}
        	// The String[] result is not used; onPostExecute only needs the shared fields.
        	return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            if(PullIsDown){
                // Ends the pull-down animation before the list is refreshed.
                mPullListView.onPullDownRefreshComplete();
            }
            else
                mPullListView.onPullUpRefreshComplete();

            // Runs on the UI thread, so the adapter can be updated directly here without going
            // through handler.
            Collections.sort(studentList, pinyinComparator);
			sortAdapter.updateListView(studentList);
			
			// The blocking dialog is shown only for full-list refreshes, so only that mode closes
			// it here.
			if(!isSearchActivity)
			{
				if(progressDialog!=null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
			
            
            //设置最后刷新时间
            setLastUpdateTime();
            
            super.onPostExecute(result);
        }
    }

    private class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			
			// Search mode refreshes silently with the stored keyword; full-list mode blocks with
			// the progress dialog first.
			if (isSearchActivity) {
				new GetDataTask(pageIndex, idString).execute();
			} else {
				progressDialog.setMessage("数据量较大，请您耐心等候...");
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				new GetDataTask().execute();
			}
		}

		/**
		 * Left empty because pull-up loading is disabled in initViews.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	};
    
	
	// 根据搜索出来的结果动态显示列表
	private class GetStudentListWithSearchInfoThread extends Thread {

		int pageIndex;
		String idString;

		public GetStudentListWithSearchInfoThread(int pageIndex, String idString) {
			this.pageIndex = pageIndex;
			this.idString = idString;
		}

		/**
		 * Runs once from onCreate for search mode. It fills searchResultData and posts
		 * SEARCH_SUCCESS, NO_DATA, GET_ERROR or NET_ERROR for handler to act on.
		 */
		@Override
		public void run() {
			net = new BigDataNetData(mContext);

			// There is no default case: a pageIndex outside 0 to 3 leaves searchResultData null,
			// and NET_ERROR follows.
			switch (pageIndex) {
			case 0:
				searchResultData = net.getBigDataStudentInfo(idString, null,
						null, null, null, null, 10000, null);
				break;
			case 1:
				searchResultData = net.getBigDataStudentInfo(null, null,
						idString, null, null, null, 10000, null);
				break;
			case 2:
				searchResultData = net.getBigDataStudentInfo(null, null, null,
						idString, null, null, 10000, null);
				break;
			case 3:
				searchResultData = net.getBigDataStudentInfo(null, idString,
						null, null, null, null, 10000, null);
				break;
			}

			if (searchResultData == null) {
				handler.sendEmptyMessage(NET_ERROR);
			} else {
				if (searchResultData.getCode() == 1) {
					
					// An empty result list is reported as NO_DATA, so handler keeps the old list.
					if(((ArrayList<BigDataStudentItem>)searchResultData.getDataObject()).size() > 0){
						
						handler.sendEmptyMessage(SEARCH_SUCCESS);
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
	
	// 获取全部学生列表
		private class GetBigDataStudentListThread extends Thread {
			
			public GetBigDataStudentListThread() {
			}

			/**
			 * Loads every student with no filter arguments. It only stores resultData; handler
			 * replaces studentList when GET_SUCCESS arrives.
			 */
			@Override
			public void run() {
				net = new BigDataNetData(mContext);

				resultData = net.getBigDataStudentInfo(null, null, null, null,
						null, null, 10000, null);

				if (resultData == null) {
					handler.sendEmptyMessage(NET_ERROR);
				} else {
					if (resultData.getCode() == 1) {
						// Only a non-empty list counts as success, so handler never swaps in an
						// empty list from this path.
						if(((ArrayList<BigDataStudentItem>)resultData.getDataObject()).size() > 0){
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
