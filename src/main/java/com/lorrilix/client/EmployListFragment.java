/*
 * Shows one of four paged employment lists (career talks, job fairs, campus recruiting,
 * internships), chosen by the "typetag" argument, with keyword search and pull-to-refresh. UI
 * events set keywords, offset and PullIsDown, then start a worker thread running one of four
 * loader Runnables. Each loader asks AnalyzeJobData.GetEmployList for 20 items, replaces or
 * appends to its list, and posts a result code to handler. The handler passes the list to the
 * adapter and closes the refresh indicator, shows a network error, or opens EmployDetailActivity
 * for a tapped item. A broadcast receiver, registered in onResume and removed in onDestroy,
 * updates the bookmark flag of a listed item.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.data.EmployItem;
import com.lorrilix.client.utils.AnalyzeJobData;
import com.lorrilix.sortlistview.ClearEditText;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EmployListFragment extends Fragment{
	private ClearEditText searchEditText;
	private TextView consultSearch;       // 取消   
	private Context context;
	private int employTypeFlag;                 // 1 校园招聘   2 实习信息   3 宣讲会   4 招聘会
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	private ListView listView4;
	private EmployCTListAdapter adapter1;
	private EmployCTListAdapter adapter2;
	private EmployInforAdapter adapter3;
	private EmployInforAdapter adapter4;
	private String keywords;
	/**
	 * Message codes sent from the loaders and item clicks to handler; each must differ from the
	 * others because handleMessage switches on them.
	 */
	private final int NET_ERROR = 0;
	private final int GET_XJH_SUCCESS = 1;     // 宣讲会
	private final int GET_ZPH_SUCCESS = 2;     // 招聘会
	private final int GET_XYZP_SUCCESS = 3;    // 校园招聘
	private final int GET_SXXX_SUCCESS = 4;    // 实习信息
	private final int GET_DETAIL_SUCCESS = 6;
	private final int NO_NEWMSG = 5;    // 没有新数据
	private CustomProgressDialog cProgressDialog;
	/**
	 * Recreated at the start of every loader run.
	 */
	private AnalyzeJobData net;
	/**
	 * Item last tapped; stored by the click listener and read when handler processes
	 * GET_DETAIL_SUCCESS.
	 */
	private EmployItem employItem;
	/**
	 * Overlay shown while the search box has focus; tapping it dismisses the search.
	 */
	private RelativeLayout OtherLayout;
	private PullToRefreshListView mPullListView1;
	private PullToRefreshListView mPullListView2;
	private PullToRefreshListView mPullListView3;
	private PullToRefreshListView mPullListView4;
	/**
	 * True for a first-page load (pull down, search, cancel), false for loading the next page
	 * (pull up); set before a loader thread starts and read both by the loader and by handler to
	 * pick which refresh indicator to close.
	 */
	private boolean PullIsDown = true;   // 据此判断偏移量
	/**
	 * Start index of the last page requested, always a multiple of 20 because loaders only reset
	 * it to 0 or step it by 20.
	 */
	private int offset = 0;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * Row index of the last tap in whichever list is shown.
	 */
	private int singlePosition = -1;                     // 选中的Item
	private List<EmployItem> employ_careertalk_array = new ArrayList<EmployItem>();   // 宣讲会
	private List<EmployItem> employ_jobfair_array = new ArrayList<EmployItem>();      // 招聘会
	private List<EmployItem> employ_jobinfo_array = new ArrayList<EmployItem>();   // 校园招聘
	private List<EmployItem> employ_interninfo_array = new ArrayList<EmployItem>();    // 实习信息
	/**
	 * Page most recently returned by a loader; null means the request failed.
	 */
	private List<EmployItem> arrayNew = new ArrayList<EmployItem>();
	
	/**
	 * Defaults to campus recruiting (1) when the fragment was created without arguments.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		employTypeFlag = 1;
		if (bundle != null) {
			employTypeFlag = bundle.getInt("typetag");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.employ_viewpager_item, null);
		searchEditText = (ClearEditText)view.findViewById(R.id.searchLayout);
		OtherLayout = (RelativeLayout)view.findViewById(R.id.OtherLayout);
		consultSearch =(TextView)view.findViewById(R.id.consultSearch); 
		context = this.getActivity();
		
		// Only the list for the current type is wired up and made visible; the other three
		// PullToRefreshListView fields stay null. The first page load starts here, and its result
		// reaches the adapter only through handler.
		switch (employTypeFlag) {
			case 3:
				new Thread(GetCareerTalkList).start();
				searchEditText.setHint("宣讲会");
				mPullListView1 =(PullToRefreshListView)view.findViewById(R.id.employCareerTalk);
				mPullListView1.setVisibility(View.VISIBLE);
				// Loading more is triggered by scrolling to the end rather than by an explicit
				// pull-up gesture; either way it calls onPullUpToRefresh.
				mPullListView1.setPullLoadEnabled(false);
				mPullListView1.setScrollLoadEnabled(true);
				mPullListView1.setOnRefreshListener(new mPullListViewOnRefreshListener());
				listView1 = mPullListView1.getRefreshableView();
				adapter1 = new EmployCTListAdapter(this.getActivity(), employ_careertalk_array);
				listView1.setAdapter(adapter1);
				listView1.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						singlePosition = position;
						employItem = new EmployItem();
						// The row is taken from the adapter's current list, which is the list last
						// handed over by handler, so the index matches what is on screen.
						employItem = adapter1.getEmployArray().get(singlePosition);
						// Opening the detail page is routed through handler as well, so it runs in
						// the same place as the loaders' results.
						handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
					}
				});
				break;
			case 4: 
				new Thread(GetJobFairList).start();
				searchEditText.setHint("招聘会");
				mPullListView2 =(PullToRefreshListView)view.findViewById(R.id.employJobFair);
				mPullListView2.setVisibility(View.VISIBLE);
				mPullListView2.setPullLoadEnabled(false);
				mPullListView2.setScrollLoadEnabled(true);
				mPullListView2.setOnRefreshListener(new mPullListViewOnRefreshListener());
				listView2 = mPullListView2.getRefreshableView();
				adapter2 = new EmployCTListAdapter(this.getActivity(), employ_jobfair_array);
				listView2.setAdapter(adapter2);
				listView2.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						singlePosition = position;
						employItem = adapter2.getEmployArray().get(singlePosition);
						handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
					}
				});
				break;
			case 1:
				new Thread(GetJobInforList).start();
				searchEditText.setHint("招聘");
				mPullListView3 =(PullToRefreshListView)view.findViewById(R.id.employJobInfo);
				mPullListView3.setVisibility(View.VISIBLE);
				mPullListView3.setPullLoadEnabled(false);
				mPullListView3.setScrollLoadEnabled(true);	
				mPullListView3.setOnRefreshListener(new mPullListViewOnRefreshListener());
				listView3 = mPullListView3.getRefreshableView();
				adapter3 = new EmployInforAdapter(getActivity(), employ_jobinfo_array);
				listView3.setAdapter(adapter3);
				listView3.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						singlePosition = position;
						employItem = adapter3.getEmployArray().get(singlePosition);
						handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
					}
				});
				break;
			case 2:  
				new Thread(GetInternInforList).start();
				searchEditText.setHint("实习");
				mPullListView4 =(PullToRefreshListView)view.findViewById(R.id.employInternInfo);
				mPullListView4.setVisibility(View.VISIBLE);
				mPullListView4.setPullLoadEnabled(false);
				mPullListView4.setScrollLoadEnabled(true);
				mPullListView4.setOnRefreshListener(new mPullListViewOnRefreshListener());
				listView4 = mPullListView4.getRefreshableView();
				adapter4 = new EmployInforAdapter(getActivity(), employ_interninfo_array);
				listView4.setAdapter(adapter4);
				listView4.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						singlePosition = position;
						employItem = adapter4.getEmployArray().get(singlePosition);
						handler.sendEmptyMessage(GET_DETAIL_SUCCESS);
					}
				});
				break;
		}
		
		OtherLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the search text and keywords unchanged, so a later refresh still filters
				// by them.
				OtherLayout.setVisibility(View.GONE);
				consultSearch.setVisibility(View.GONE);
				searchEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

			}
		});
		
		consultSearch.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View arg0) {
				// Cancel clears the keyword and reloads the first page unfiltered. offset is
				// zeroed and PullIsDown set so the loader replaces the list instead of appending
				// to it.
				consultSearch.setVisibility(View.GONE);
				searchEditText.setText("");
				keywords = "";
				OtherLayout.setVisibility(View.GONE);
				searchEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	
				offset = 0;
				PullIsDown = true;
				switch (employTypeFlag) {
				case 3:
					new Thread(GetCareerTalkList).start();
					break;
				case 4:
					new Thread(GetJobFairList).start();
					break;
				case 1:
					new Thread(GetJobInforList).start();
					break;
				case 2:
					new Thread(GetInternInforList).start();
					break;
				}
			}
		});
		
		searchEditText.setOnKeyListener(new View.OnKeyListener() { 
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) { 
				// Only ACTION_DOWN of Enter starts a search, so a key press followed by its
				// release loads only once.
				if (arg1 == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_DOWN) {
					
					keywords = searchEditText.getText().toString();
					// A new search always restarts from the first page.
					offset =0;
					PullIsDown = true;
					switch (employTypeFlag) {
					case 3:
						new Thread(GetCareerTalkList).start();
						break;
					case 4:
						new Thread(GetJobFairList).start();
						break;
					case 1:
						new Thread(GetJobInforList).start();
						break;
					case 2:
						new Thread(GetInternInforList).start();
						break;
					}
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				// Returning false lets the key event go on to its normal handling.
				return false; 
			} 
		});
		
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					OtherLayout.setVisibility(View.VISIBLE);
				}else {
					OtherLayout.setVisibility(View.GONE);
				}
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence b, int arg1, int arg2, int arg3) {}
					
			public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}

			public void afterTextChanged(Editable arg0) {
				// Keeps keywords equal to the box text after every edit, so a pull refresh uses
				// the typed filter even if Enter was never pressed.
				keywords =searchEditText.getText().toString();
			}
		});
		
		return view;
	}
	
	/**
	 * The receiver is registered on each resume and unregistered only in onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.updateEmployDetailList");   //更新数据列表
		context.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Handles the update broadcast by finding the item whose id equals the "ID" extra and setting
	 * its bookmark state to the "isCollecte" extra. Only the campus-recruiting (1) and internship
	 * (2) lists are updated. The loop stops at the first match, and nothing changes if no id
	 * matches.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quanquan.updateEmployDetailList")) {
				int Collectionflag = intent.getExtras().getInt("isCollecte");
				String id = intent.getExtras().getString("ID");
				if (employTypeFlag == 1 && employ_jobinfo_array!= null) {
					for (int i = 0; i < employ_jobinfo_array.size(); i++) {
						if (employ_jobinfo_array.get(i).getId().equals(id)) {
							employ_jobinfo_array.get(i).setBookmarked(Collectionflag);
							// The list is handed to the adapter again before notifyDataSetChanged
							// so the adapter shows the updated item.
							adapter3.setemployArray(employ_jobinfo_array);
							adapter3.notifyDataSetChanged();
							break;
						}
					}
				}else if (employTypeFlag == 2 && employ_interninfo_array != null) {
					for (int i = 0; i < employ_interninfo_array.size(); i++) {
						if (employ_interninfo_array.get(i).getId().equals(id)) {
							employ_interninfo_array.get(i).setBookmarked(Collectionflag);
							adapter4.setemployArray(employ_interninfo_array);
							adapter4.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Loads one 20-item page of career talks (type code XJH) for the current keywords. On a
	 * first-page load it resets offset to 0 and replaces the list. Otherwise it advances offset by
	 * 20 and appends; for example, after two successful pull-ups offset is 40 and items 40 to 59
	 * are requested.
	 */
	private Runnable GetCareerTalkList = new Runnable() {      //宣讲会
		@Override
		public void run() {
			net = new AnalyzeJobData(getActivity());
			if(PullIsDown){
				offset = 0;
				arrayNew = net.GetEmployList("XJH",keywords,20,offset);
			}else {
				offset += 20;
				arrayNew = net.GetEmployList("XJH",keywords,20,offset);
			}
			if (arrayNew == null) {
				if (!PullIsDown)
					offset -= 20;
				handler.sendEmptyMessage(NET_ERROR);
			}else {
				if(PullIsDown){
					employ_careertalk_array = arrayNew; 
				}else{
					// The page is appended to a new copy, so the list object last passed to the
					// adapter is not changed from this worker thread. The combined list reaches
					// the adapter only when handler runs.
					employ_careertalk_array = new ArrayList<EmployItem>(employ_careertalk_array);
					employ_careertalk_array.addAll(arrayNew);
				}
				// An empty page sends NO_NEWMSG instead of the success code, so the "has more
				// data" flag and last-update label are left as they are.
				if (arrayNew.size() == 0) {
					handler.sendEmptyMessage(NO_NEWMSG);
				}else {
					handler.sendEmptyMessage(GET_XJH_SUCCESS);
				}
			}
		}
	};
	
	/**
	 * Same paging and replace-or-append steps as the career-talk loader, for job fairs (type code
	 * ZPH), filling employ_jobfair_array and reporting GET_ZPH_SUCCESS.
	 */
	private Runnable GetJobFairList = new Runnable() {   //招聘会
		@Override
		public void run() {
			net = new AnalyzeJobData(getActivity());
			if(PullIsDown){
				offset = 0;
				arrayNew = net.GetEmployList("ZPH",keywords,20,offset);
			}else {
				offset += 20;
				arrayNew = net.GetEmployList("ZPH",keywords,20,offset);
			}
			if (arrayNew == null) {
				if (!PullIsDown)
					offset -= 20;
				handler.sendEmptyMessage(NET_ERROR);
			}else {
				if(PullIsDown){
					employ_jobfair_array = arrayNew; 
				}else{
					employ_jobfair_array = new ArrayList<EmployItem>(employ_jobfair_array);
					employ_jobfair_array.addAll(arrayNew);
				}
				if (arrayNew.size() == 0) {
					handler.sendEmptyMessage(NO_NEWMSG);
				}else {
					handler.sendEmptyMessage(GET_ZPH_SUCCESS);
				}
			}
		}
	};
	
	/**
	 * Same paging steps for campus recruiting (type code XYZP), filling employ_jobinfo_array, the
	 * list the bookmark broadcast updates when the type is 1.
	 */
	private Runnable GetJobInforList = new Runnable() {      //校园招聘
		@Override
		public void run() {
			net = new AnalyzeJobData(getActivity());
			if(PullIsDown){
				offset = 0;
				arrayNew = net.GetEmployList("XYZP",keywords,20,offset);
			}else {
				offset += 20;
				arrayNew = net.GetEmployList("XYZP",keywords,20,offset);
			}
			if (arrayNew == null) {
				if (!PullIsDown)
					offset -= 20;
				handler.sendEmptyMessage(NET_ERROR);
			}else {
				if(PullIsDown){
					employ_jobinfo_array = arrayNew; 
				}else{
					employ_jobinfo_array = new ArrayList<EmployItem>(employ_jobinfo_array);
					employ_jobinfo_array.addAll(arrayNew);
				}
				if (arrayNew.size() == 0) {
					handler.sendEmptyMessage(NO_NEWMSG);
				}else {
					handler.sendEmptyMessage(GET_XYZP_SUCCESS);
				}
			}
		}
	};
	
	
	/**
	 * Same paging steps for internships (type code SXXX), filling employ_interninfo_array, the
	 * list the bookmark broadcast updates when the type is 2.
	 */
	private Runnable GetInternInforList = new Runnable() {   //实习信息
		@Override
		public void run() {
			net = new AnalyzeJobData(getActivity());
			if(PullIsDown){
				offset = 0;
				arrayNew = net.GetEmployList("SXXX",keywords,20,offset);
			}else {
				offset += 20;
				arrayNew = net.GetEmployList("SXXX",keywords,20,offset);
			}
			if (arrayNew == null) {
				if (!PullIsDown)
					offset -= 20;
				handler.sendEmptyMessage(NET_ERROR);
			}else {
				if(PullIsDown){
					employ_interninfo_array = arrayNew; 
				}else{
					employ_interninfo_array = new ArrayList<EmployItem>(employ_interninfo_array);
					employ_interninfo_array.addAll(arrayNew);
				}
				if (arrayNew.size() == 0) {
					handler.sendEmptyMessage(NO_NEWMSG);
				}else {
					handler.sendEmptyMessage(GET_SXXX_SUCCESS);
				}
			}
		}
	};

	/**
	 * Receives every result code from the loaders and item clicks, and does all adapter,
	 * refresh-indicator and dialog work for them.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			switch (msg.what) {
			case NET_ERROR:
				// The error dialog is only built for campus recruiting, and is shown only while
				// the host activity exists and is not finishing.
				if (employTypeFlag == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.notice));
					builder.setPositiveButton(context.getString(R.string.yes), null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(context.getString(R.string.net_error));
					if (getActivity() != null && !getActivity().isFinishing()) {
						
						builder.show();
					}
				}
				// Picks the visible list from the type: 3 gives list 1, 4 gives list 2, 1 gives
				// list 3, and anything else gives list 4. Its refresh indicator must be closed
				// even on failure.
				PullToRefreshListView pullview = employTypeFlag == 3 ? mPullListView1 : employTypeFlag == 4 ? mPullListView2 : employTypeFlag == 1 ? mPullListView3 : mPullListView4;
				// Closes whichever indicator, top or bottom, the interrupted load used, according
				// to PullIsDown.
				if (PullIsDown) {
					pullview.onPullDownRefreshComplete();
				}else {
					pullview.onPullUpRefreshComplete();
				}
				break;
			case GET_DETAIL_SUCCESS:
				// Passes the tapped item's fields and the list type to the detail page. The
				// bookmark state it returns by broadcast is picked up by receiver.
				Intent intent = new Intent(getActivity(),EmployDetailActivity.class);  //跳转至详细页
				intent.putExtra("id", employItem.getId());
				intent.putExtra("url", employItem.getUrl());
				intent.putExtra("bookmarked", employItem.getBookmarked());
				intent.putExtra("typeflag", employTypeFlag);
				intent.putExtra("title", employItem.getCompany());
				intent.putExtra("holdplace", employItem.getHoldPlace());
				intent.putExtra("holdtime", employItem.getHoldTime());
				startActivity(intent);
				break;
			case GET_XJH_SUCCESS:       // 宣讲会
				adapter1.setemployArray(employ_careertalk_array);
				adapter1.notifyDataSetChanged();
				// A page with items re-enables loading more; pages that come back empty go to
				// NO_NEWMSG instead.
				mPullListView1.setHasMoreData(true);  // 设置是否还有更多数据
				if (PullIsDown) {
					mPullListView1.onPullDownRefreshComplete();
				}else {
					mPullListView1.onPullUpRefreshComplete();
				}
				// Only successful, non-empty loads update the "last updated" label.
				setLastUpdateTime(mPullListView1);
				break;
			case GET_ZPH_SUCCESS:     // 招聘会
				adapter2.setemployArray(employ_jobfair_array);
				adapter2.notifyDataSetChanged();
				mPullListView2.setHasMoreData(true);
				if (PullIsDown) {
					mPullListView2.onPullDownRefreshComplete();
				}else {
					mPullListView2.onPullUpRefreshComplete();
				}
				setLastUpdateTime(mPullListView2);
				break;
			case GET_XYZP_SUCCESS:      // 校园招聘
				adapter3.setemployArray(employ_jobinfo_array);
				adapter3.notifyDataSetChanged();
				mPullListView3.setHasMoreData(true);
				if (PullIsDown) {
					mPullListView3.onPullDownRefreshComplete();
				}else {
					mPullListView3.onPullUpRefreshComplete();
				}
				setLastUpdateTime(mPullListView3);
				break;
			case GET_SXXX_SUCCESS:  // 实习信息
				adapter4.setemployArray(employ_interninfo_array);
				adapter4.notifyDataSetChanged();
				mPullListView4.setHasMoreData(true);
				if (PullIsDown) {
					mPullListView4.onPullDownRefreshComplete();
				}else {
					mPullListView4.onPullUpRefreshComplete();
				}
				setLastUpdateTime(mPullListView4);
				break;
			// Empty page: the adapter is still given the current list (cleared on a first-page
			// load, unchanged when appending), and only the refresh indicator is closed.
			case NO_NEWMSG:  //没数据
				if (employTypeFlag == 3) {     // 宣讲会
					adapter1.setemployArray(employ_careertalk_array);
					adapter1.notifyDataSetChanged();
					if (PullIsDown) {
						mPullListView1.onPullDownRefreshComplete();
					}else {
						mPullListView1.onPullUpRefreshComplete();
					}
				}else if (employTypeFlag == 4) {  //招聘会
					adapter2.setemployArray(employ_jobfair_array);
					adapter2.notifyDataSetChanged();
					if (PullIsDown) {
						mPullListView2.onPullDownRefreshComplete();
					}else {
						mPullListView2.onPullUpRefreshComplete();
					}
				}else if (employTypeFlag == 1) {    //校园招聘
					adapter3.setemployArray(employ_jobinfo_array);
					adapter3.notifyDataSetChanged();
					if (PullIsDown) {
						mPullListView3.onPullDownRefreshComplete();
					}else {
						mPullListView3.onPullUpRefreshComplete();
					}
				}else if (employTypeFlag == 2) {    //实习信息
					adapter4.setemployArray(employ_interninfo_array);
					adapter4.notifyDataSetChanged();
					if (PullIsDown) {
						mPullListView4.onPullDownRefreshComplete();
					}else {
						mPullListView4.onPullUpRefreshComplete();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sets PullIsDown and starts the loader for the current type. The flag is set before the
	 * thread starts because the loader reads it to choose between reset-and-replace and
	 * advance-and-append.
	 */
	public class mPullListViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			if (employTypeFlag == 3) {
				new Thread(GetCareerTalkList).start();
			}else if (employTypeFlag == 4) {
				new Thread(GetJobFairList).start();
			}else if (employTypeFlag == 1) {
				new Thread(GetJobInforList).start();
			}else if (employTypeFlag == 2) {
				new Thread(GetInternInforList).start();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = false;
			if (employTypeFlag == 3) {
				new Thread(GetCareerTalkList).start();
			}else if (employTypeFlag == 4) {
				new Thread(GetJobFairList).start();
			}else if (employTypeFlag == 1) {
				new Thread(GetJobInforList).start();
			}else if (employTypeFlag == 2) {
				new Thread(GetInternInforList).start();
			}
		}		
	}
	/**
	 * Stamps the list's "last updated" label with the current time as month-day hour:minute.
	 */
	private void setLastUpdateTime(PullToRefreshListView mPullListView) {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A zero time returns an empty label instead of formatting the epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Dismisses the progress dialog before the fragment goes away, then unregisters receiver.
	 */
	@Override
	public void onDestroy() {
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example if onResume never ran; that case is caught and only logged.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
