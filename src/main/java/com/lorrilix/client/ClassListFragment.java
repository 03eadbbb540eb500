/*
 * Shows a paged, searchable list of classes fetched through ClassNetDate, with a filter panel for
 * college, weekday and class period. onCreateView binds the views and listeners, then starts
 * GetCollageDataTask for the college choices and GetDataTask for the first page. Each search,
 * filter confirmation, pull gesture, type-menu choice and return from a child activity sets
 * PullIsDown and runs GetDataTask again. That task reads the shared query fields key, selected,
 * week, startTime and CollageID. It either replaces the list with page one or appends the next
 * page, and onPostExecute hands ClassList to the adapter.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.ArrayWheelAdapter;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.OnWheelChangedListener;
import com.lorrilix.view.OnWheelScrollListener;
import com.lorrilix.view.WheelView;
import com.lorrilix.view.popmenu;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassListFragment extends Fragment {
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads page one for both of
	 * them.
	 */
	private final int GOTO_CLASSCREATEACTIVITY = 0;
	private final int GOTO_CLASSDETAILS = 1;
	private PullToRefreshListView mPullListView;
	private ListView mlListView;
	private ClassListAdapter adapter;
	/**
	 * True makes GetDataTask reset to page one and replace the list; false makes it fetch the next
	 * page and append it.
	 */
	private boolean PullIsDown = true;
	/**
	 * Shared with the wheel listeners in initClassTimeDialog; while pickerScrolled is true,
	 * onChanged ignores positions passed through during a drag.
	 */
	boolean pickerChanged = false;
	boolean pickerScrolled = false;
	
	//加载层
	private CustomProgressDialog cProgressDialog;
	//当前页码
	private int page;
	/**
	 * Page sizes are passed to GetClassList as strings, so they are kept as strings here.
	 */
	private final String FIRST_PAGESIZE = "10";
	private final String NEXT_PAGESIZE  = "10";
	
	/**
	 * ClassList is the list the adapter shows; the other three keep the loaded pages per selection
	 * type (0 not selected, 1 selected, 2 all), so scroll loading appends to the list for the
	 * current type.
	 */
	List<ClassItem> ClassList = new ArrayList<ClassItem>();
	List<ClassItem> ClassAllList = new ArrayList<ClassItem>();
	List<ClassItem> ClassSelectedList = new ArrayList<ClassItem>();
	List<ClassItem> ClassNotSelectedList = new ArrayList<ClassItem>();
	
	private Context context;
	
	//搜索
	private ImageButton seachBtn;
    private EditText seachEdt;
    private EditText searchEditText;
    /**
     * Search text sent as the first argument of GetClassList; it starts empty and is replaced by
     * either the top search box or the filter panel's name field.
     */
    private String key = "";
    private LinearLayout searchViewLayout;
    
    
    //筛选
    private RelativeLayout CollageLayout;
    private RelativeLayout ChooseTimeLayout;
    private RelativeLayout OtherLayout;
    private TextView ScreenClassConditionText;
    private LinearLayout ChooseConditionLayout;
       
    //筛选条件设定按钮
    private Button NoButton;
    private Button YesButton;
    private TextView ChooseTimeView;
    
    //院系选择
    private TextView ChooseCollageView;
    /**
     * Filled by GetCollageDataTask on a background thread; it stays empty until that finishes and
     * becomes null if the load returns null.
     */
    private List<BaseItem> collageList = new ArrayList<BaseItem>();
    /**
     * "0" is the value sent when no college is chosen; the college dialog's cancel button sets it
     * back to "0".
     */
    private String CollageID = "0";
    
    //筛选条件搜索框
    private EditText NameEdit;
    
    //时间
    private String collage;
    /**
     * 0 means unset; 1 to 6 are shown as a weekday number and 7 is labelled Sunday.
     */
    private int week = 0;
	private int startTime = 0;
	/**
	 * While the time dialog is open this holds what the wheels report; the confirm button turns it
	 * into a last period number.
	 */
	private int endTime = 0;
    
	/**
	 * Selection type sent with each query: 2 all, 1 selected, 0 not selected, matching the
	 * switches in GetDataTask and popmenuItemClickListener.
	 */
	private int selected = 2;	
	//显示选课类型选择菜单
    private popmenu pop;
    private ImageView ClassTypeMenuIcon;
    
    private  LinearLayout titleCenterLayout;



    // 显示时间格式
  	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout mview = (RelativeLayout) inflater
				.inflate(R.layout.activity_add_class_layout, container, false);
		context = this.getActivity();
		
		mPullListView = (PullToRefreshListView) mview
				.findViewById(R.id.class_list);
		
		searchViewLayout = (LinearLayout) mview
				.findViewById(R.id.searchViewLayout);		
		ScreenClassConditionText = (TextView) searchViewLayout
				.findViewById(R.id.ScreenClassConditionText);
		
		ChooseConditionLayout = (LinearLayout) mview
				.findViewById(R.id.ChooseConditionLayout);
		CollageLayout = (RelativeLayout) ChooseConditionLayout
				.findViewById(R.id.CollageLayout);
		ChooseTimeLayout = (RelativeLayout) ChooseConditionLayout
				.findViewById(R.id.ChooseTimeLayout);
		OtherLayout = (RelativeLayout) ChooseConditionLayout
				.findViewById(R.id.OtherLayout);
		NameEdit = (EditText) ChooseConditionLayout
				.findViewById(R.id.NameEdit);
		NoButton = (Button) ChooseConditionLayout.findViewById(R.id.NoButton);
				
		YesButton = (Button) ChooseConditionLayout.findViewById(R.id.YesButton);
		ChooseCollageView = (TextView) ChooseConditionLayout
				.findViewById(R.id.ChooseCollageView);
		ChooseTimeView = (TextView) ChooseConditionLayout
				.findViewById(R.id.ChooseTimeView);
		//读取学院信息
		new GetCollageDataTask().execute();
		
		
		// 关闭PullLoading
		mPullListView.setPullLoadEnabled(false);
		// 开启ScrollLoading
		mPullListView.setScrollLoadEnabled(true);
		// 设置下拉刷新的监听
		mlListView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		// 初始化数据
		adapter = new ClassListAdapter(context, ClassList);
		// The adapter starts on the empty ClassList; each GetDataTask later passes it the current
		// list through SetClassList.
		mlListView.setAdapter(adapter);

		// 设置点击事件
		mlListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent it = new Intent(context, ClassDetailActivity.class);
				// The position indexes ClassList, which is the same list the adapter received in
				// the last onPostExecute.
				it.putExtra("class", ClassList.get(position));
				// Returning from the details screen triggers a page-one reload in
				// onActivityResult.
				startActivityForResult(it, GOTO_CLASSDETAILS);
				
				MobclickAgent.onEvent(context, "ClassListActivity", "点击列表查看课程详情");
			}
		});


		// Tapping the condition summary bar opens or closes the filter panel.
		searchViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChooseConditionLayout.getVisibility() == View.VISIBLE) {
					ChooseConditionLayout.setVisibility(View.GONE);
				} else {
					ChooseConditionLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		CollageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog only appears once GetCollageDataTask has produced a non-empty list;
				// before that, or after a failed load, the tap does nothing.
				if (collageList != null && collageList.size() != 0) {
					final String[] collageListString = new String[collageList
							.size()];
					for (int i = 0; i < collageList.size(); i++) {
						collageListString[i] = collageList.get(i).getName();
					}
					new AlertDialog.Builder(context)
							.setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(collageListString, 0,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ChooseCollageView
													.setText(collageListString[which]);
											// The chosen item's id becomes the college sent with
											// the next query, which is only issued when Yes is
											// pressed.
											CollageID = collageList.get(which)
													.getId();
											dialog.dismiss();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel clears the college filter instead of keeping
											// the previous choice.
											ChooseCollageView.setText("不限");
											CollageID = "0";
											dialog.dismiss();
										}
									}).show();
				}

			}
		});
		ChooseTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 初始化时间UI
				LayoutInflater layoutinflater = getActivity().getLayoutInflater();
				View layout = layoutinflater.inflate(
						R.layout.class_create_class_classtime_dialog, null);
				// The wheel listeners write week, startTime and endTime while the dialog is open,
				// so copies are kept for the cancel button to restore.
				final int oldWeek = week;
				final int oldStartTime = startTime;
				final int oldEndTime = endTime;
				AlertDialog dialog = new AlertDialog.Builder(context)
				
						.setTitle(getString(R.string.class_create_selecttime))
						.setView(layout)
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// endTime arrives as a count of periods and is turned into
										// the last period number. For example, startTime 3 with a
										// count of 2 gives endTime 3 + 2 - 1 = 4, and the label
										// reads from period 3 to period 4.
										if (week != 0 && startTime != 0
												&& endTime != 0) {
											endTime += (startTime - 1);
											if (week == 7) {
												ChooseTimeView.setText("周日"
														+ " 第"
														+ startTime
														+ "节"
														+ "至"
														+ "第" + endTime + "节");
											} else {
												ChooseTimeView.setText("周"
														+ week + " 第"
														+ startTime + "节" + "至"
														+ "第" + endTime + "节");
											}
										} else if (week != 0) {
											// With only a weekday chosen, the label shows just the
											// day, and 7 becomes Sunday.
											if (week == 7) {
												ChooseTimeView.setText("周日");
											} else {
												ChooseTimeView.setText("周"
														+ week);
											}
										} else if (startTime != 0
												&& endTime != 0) {
											endTime += (startTime - 1);
											ChooseTimeView.setText("第"
													+ startTime + "节" + "至"
													+ "第" + endTime + "节");
										}
										else {
											ChooseTimeView.setText("不限");
										}

									}
								})
						.setNegativeButton(getString(R.string.cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Restores the values from before the dialog opened, so
										// wheel movement without confirmation has no effect on
										// later queries.
										week = oldWeek;
										startTime = oldStartTime;
										endTime = oldEndTime;
									}
								}).show();

				// 时间UI初始化
				initClassTimeDialog(layout);
				MobclickAgent.onEvent(context, "ClassCreateActivity", "选择上课时间");
			}
		});

		NoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the panel without applying anything; the fields chosen so far stay set
				// for the next confirmation.
				ChooseConditionLayout.setVisibility(View.GONE);
			}
		});
		YesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collage = ChooseCollageView.getText().toString();
				ChooseConditionLayout.setVisibility(View.GONE);
				PullIsDown = true;
				// The panel's name field replaces key, so a confirmed filter overrides any text
				// used from the top search box.
				key = NameEdit.getText().toString();
				String str = null;
				if (key != null) {
					str = key;
				}
				if (CollageID != "0") {
					str += " " + ChooseCollageView.getText().toString();
				}
				if (!"不限".equals(ChooseTimeView.getText().toString())&&ChooseTimeView.getText().toString() != null) {
					str += " " + ChooseTimeView.getText().toString();
				}
				// The summary bar shows the combined name, college and time conditions that were
				// just applied.
				ScreenClassConditionText.setText("条件："+str);

				// 显示搜索结果
				cProgressDialog = CustomProgressDialog
						.createDialog(context);
				cProgressDialog
						.setMessage(getString(R.string.progress));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				// PullIsDown is true, so this reloads page one with the updated key, CollageID,
				// week and startTime.
				new GetDataTask().execute();
			}
		});
        OtherLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the remaining area of the panel closes it like the No button.
				ChooseConditionLayout.setVisibility(View.GONE);
			}
			
        });
        
        //点击排班表时
        Bundle bundle = getActivity().getIntent().getExtras(); // 获取值
		// When the activity is opened with extras, dayOfWeek and classtime preset week and
		// startTime before the first GetDataTask, so the first load is already filtered.
		// Bundle.getInt returns 0 for a missing key, which leaves that filter unset.
		if( null != bundle )
		{
			week = bundle.getInt("dayOfWeek");
			startTime = bundle.getInt("classtime");
			// The summary text is only set when both the day and the period were supplied.
			if(week!=0&&startTime!=0){
				if(week==7)
				ScreenClassConditionText.setText("条件："+getString(R.string.schoolcalendar_week_end)+"日 "+getString(R.string.schoolcalendar_week_start)+startTime+getString(R.string.schoolcalendar_class_end));
				else
			    ScreenClassConditionText.setText("条件："+getString(R.string.schoolcalendar_week_end)+week+" "+getString(R.string.schoolcalendar_week_start)+startTime+getString(R.string.schoolcalendar_class_end));
			}
		}
		 
		// 搜索时
		seachBtn = (ImageButton) mview.findViewById(R.id.search_contact_button); // 搜索
		seachBtn.setVisibility(seachBtn.VISIBLE);
		seachEdt = (EditText) mview.findViewById(R.id.search_edit);

		seachBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PullIsDown = true;
				// The top search box only replaces key; week, startTime, CollageID and selected
				// keep their current values.
				key = seachEdt.getText().toString();
				// 显示搜索结果
				cProgressDialog = CustomProgressDialog
						.createDialog(context);
				cProgressDialog
						.setMessage(getString(R.string.progress));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
				new GetDataTask().execute();
				MobclickAgent.onEvent(context, "ClassListActivity", "搜索课程");
			}
		});

		seachEdt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of Enter starts a search, so one key press sends one request;
				// returning false leaves the key event for the EditText to handle as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					PullIsDown = true;
					key = seachEdt.getText().toString();
					// 显示搜索结果
					cProgressDialog = CustomProgressDialog
							.createDialog(context);
					cProgressDialog
							.setMessage(getString(R.string.progress));
					cProgressDialog.setCancelable(true);
					cProgressDialog.show();
					new GetDataTask().execute();
					MobclickAgent.onEvent(context, "ClassListActivity", "搜索课程");
				}
				return false;
			}
		});

        // Initial load: the progress dialog shown here is dismissed by GetDataTask.onPostExecute.
        cProgressDialog = CustomProgressDialog.createDialog(context);
		cProgressDialog
				.setMessage(getString(R.string.progress));
		cProgressDialog.setCancelable(true);
		cProgressDialog.show();
		


		new GetDataTask().execute();

		return mview;
	}
	
	/**
	 * Fills the three wheels of the time dialog from ClassSyllabusUnitDate and attaches the
	 * listeners that write week, startTime and endTime into the fragment fields. It must run after
	 * the dialog is shown, because layout is the dialog's view and the wheels are found inside it.
	 */
	private void initClassTimeDialog(View layout) {    
	    LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.class_week_picker_layout);
	    
	    //周滚动器
	    final WheelView dayInWeekPicker = (WheelView) layout.findViewById(R.id.day_in_week_picker);
	    //上课节数滚动器1
	    final WheelView classStartPicker = (WheelView) layout.findViewById(R.id.start_class_quarter_picker);
	    //上课节数滚动器2
	    final WheelView classEndPicker = (WheelView) layout.findViewById(R.id.end_class_quarter_picker);
		
	    ClassSyllabusUnitDate Unit = new ClassSyllabusUnitDate(this.context);
		
		//滚动器观察的项目数
	    dayInWeekPicker.setVisibleItems(5);
	    classStartPicker.setVisibleItems(5);
	    classEndPicker.setVisibleItems(5);
	    
	    // The weekday wheel and both period wheels take their labels from the arrays in
	    // ClassSyllabusUnitDate, so wheel indexes are positions in those arrays.
	    dayInWeekPicker.setAdapter(new ArrayWheelAdapter<String>(Unit.weekArray));
	    classStartPicker.setAdapter(new ArrayWheelAdapter<String>(Unit.timetArray));
	    classEndPicker.setAdapter(new ArrayWheelAdapter<String>(Unit.timetArray));

	    // 添加滚动事件监听器
	    OnWheelChangedListener wheelListener = new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Fields are updated only when no drag is in progress; during a drag,
				// onScrollingFinished takes over. Here a wheel index maps to a number one higher,
				// so index 0 becomes weekday or period 1.
				if (!pickerScrolled) {
					pickerChanged = true;
					week = dayInWeekPicker.getCurrentItem() + 1;
					startTime = classStartPicker.getCurrentItem() + 1;
					endTime = classEndPicker.getCurrentItem() - classStartPicker.getCurrentItem()+2;
					pickerChanged = false;
				}
			}};
	    
	    dayInWeekPicker.addChangingListener(wheelListener);
	    classStartPicker.addChangingListener(wheelListener);
	    classEndPicker.addChangingListener(wheelListener);
	    
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				pickerScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				pickerScrolled = false;
				pickerChanged = true;

				// 若出现了上课时间在结束时间后的情况，将两者调为一致
				if (classEndPicker.getCurrentItem() < classStartPicker.getCurrentItem()) {
					classEndPicker.setCurrentItem(classStartPicker.getCurrentItem());
				}
				
				week = dayInWeekPicker.getCurrentItem();
				startTime = classStartPicker.getCurrentItem();
				endTime = classEndPicker.getCurrentItem() - classStartPicker.getCurrentItem() + 1;
				
				pickerChanged = false;
			}
		};
		
		dayInWeekPicker.addScrollingListener(scrollListener);
		classStartPicker.addScrollingListener(scrollListener);
		classEndPicker.addScrollingListener(scrollListener);
		
		//设置当前显示项
	    dayInWeekPicker.setCurrentItem(0);
	    classStartPicker.setCurrentItem(0);
	    classEndPicker.setCurrentItem(0);	    
	}
	
	@Override
	public void onDestroy(){
		// Dismissing a dialog that is still showing keeps it from outliving the fragment's
		// activity window.
		if (cProgressDialog!=null&&cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload page one whatever the resultCode, so changes made in the child
		// screen appear in the list.
		switch (requestCode) {
		case GOTO_CLASSCREATEACTIVITY:
		case GOTO_CLASSDETAILS:
			PullIsDown = true;
			new GetDataTask().execute();
			break;
		default:
			break;
		}
	}

	private class mPullListViewOnRefreshListener implements
			OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads from page one.
			PullIsDown = true;
			new GetDataTask().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Scroll loading at the list bottom fetches the next page and appends it.
			PullIsDown = false;
			new GetDataTask().execute();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Page one replaces both the cache for the current type and ClassList; a null result
			// leaves all lists as they were.
			if (PullIsDown) {
				page = 1;
				ClassNetDate net = new ClassNetDate(context);
				List<ClassItem> tmp = net.GetClassList(key,
						String.valueOf(page), FIRST_PAGESIZE, selected,
						String.valueOf(week), String.valueOf(startTime),CollageID);
				if (tmp != null) {
					switch(selected){
					case 0:
						ClassNotSelectedList = tmp;
						break;
					case 1:
						ClassSelectedList = tmp;
						break;
					case 2:
						ClassAllList = tmp;
						break;
					}
					ClassList = tmp;
				}
			} else {
				// The page number is raised before the request and lowered again on a null result,
				// so the next scroll tries the same page again.
				page++;
				ClassNetDate net = new ClassNetDate(context);
				List<ClassItem> tmp = net.GetClassList(key,
						String.valueOf(page), NEXT_PAGESIZE,  selected,
						String.valueOf(week), String.valueOf(startTime),CollageID);
				if (tmp == null) {
					page--;
				}
				if (tmp != null) {
					switch(selected){
					case 0:
						// A new list is built before appending, so the list the adapter currently
						// holds is not changed on the background thread; the adapter gets the new
						// list in onPostExecute. For example, 10 loaded items plus a page of 10
						// gives a new list of 20.
						ClassNotSelectedList = new ArrayList<ClassItem>(ClassNotSelectedList);
						ClassNotSelectedList.addAll(tmp);
						ClassList = ClassNotSelectedList;
						break;
					case 1:
						ClassSelectedList = new ArrayList<ClassItem>(ClassSelectedList);
						ClassSelectedList.addAll(tmp);
						ClassList = ClassSelectedList;
						break;
					case 2:
						ClassAllList = new ArrayList<ClassItem>(ClassAllList);
						ClassAllList.addAll(tmp);
						ClassList = ClassAllList;
						break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Closes whichever progress dialog started this load; pull gestures run without one,
			// so this check is needed.
			if (cProgressDialog!=null&&cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			
			boolean hasMoreData = true;
			// Gives the adapter the list built in doInBackground, then refreshes the rows.
			adapter.SetClassList(ClassList);
			adapter.notifyDataSetChanged();

			mPullListView.setHasMoreData(hasMoreData);
			// Ends the refresh indicator that matches the kind of load that ran.
			if (PullIsDown)
				mPullListView.onPullDownRefreshComplete();
			else
				mPullListView.onPullUpRefreshComplete();

			setLastUpdateTime();

			super.onPostExecute(result);
		}
	}

	/**
	 * Shows the time of the last load on the pull header, formatted as month-day and hour-minute
	 * by mDateFormat.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; setLastUpdateTime always passes the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Handles the type menu: position 0 selects all classes (selected 2), 1 the selected ones (1)
	 * and 2 the unselected ones (0). Each choice then reloads from page one, so the list switches
	 * to the new type.
	 */
	public class popmenuItemClickListener implements OnItemClickListener{
		    private Context mcontext;

		    public popmenuItemClickListener(Context context) {
		        mcontext = context;
		    }

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	String typeName = getString(R.string.class_type_all);
		    	PullIsDown = true;
		        switch(position){
		        case 0:
		        	typeName = getString(R.string.class_type_all);
		        	MobclickAgent.onEvent(context, "ClassListActivity", "选课类型-全部课程");
		        	selected = 2;
		        	break;
		        case 1:
		        	typeName = getString(R.string.class_type_selected);
		        	MobclickAgent.onEvent(context, "ClassListActivity", "选课类型-已选课程");
		        	selected = 1;
		        	break;
		        case 2:
		        	typeName = getString(R.string.class_type_not_selected);
		        	MobclickAgent.onEvent(context, "ClassListActivity", "选课类型-未选课程");
		        	selected = 0;
		        	break;
		        	
		        }
		        pop.dismiss();
		        cProgressDialog = CustomProgressDialog.createDialog(context);
				cProgressDialog.setMessage(getString(R.string.progress));
				cProgressDialog.setCancelable(true);
				cProgressDialog.show();
		        new GetDataTask().execute();
		    }
	}
	/**
	 * Loads the college choices used by the college dialog. The click handler checks collageList
	 * for null and emptiness, so the dialog waits until this task has filled the list.
	 */
	private class GetCollageDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			ClassNetDate net = new ClassNetDate(context);
			collageList = net.GetCollageList();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null list shows an error toast; it also stays null, so the college dialog never
			// opens until the fragment is created again.
			if (collageList == null) {
				Toast.makeText(context.getApplicationContext(),
						"网络连接错误", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
