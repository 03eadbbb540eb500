/*
 * Shows a seven-day strip for the week of a selected date and, below it, an expandable list of
 * that day's items. Swipes on the strip move a week back or forward and click on a cell selects a
 * day; both paths redraw cells through getView and reload the list through initUIContent. Loading
 * is split in two: GetDataBaseTask rebuilds newsList and otherList from the local cache, saved
 * schedules and class timetable, while GetDataTask fetches from the network and, if the same day
 * is still selected, reruns the local task. mSelCalendar, the two lists, the adapter and the
 * progress dialog are shared by all these paths.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorrilix.client.data.CalendarDaysMouth;
import com.lorrilix.client.data.CalendarHolydaysData;
import com.lorrilix.client.data.CalendarInfoListItem;
import com.lorrilix.client.data.ClassInfo;
import com.lorrilix.client.data.TermsDate;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.database.ScheduleItem;
import com.lorrilix.client.database.ScheduleManager;
import com.lorrilix.client.utils.AnimationControl;
import com.lorrilix.client.utils.ConfigCache;
import com.lorrilix.client.utils.Dip2px;
import com.lorrilix.client.utils.ScheduleNetDate;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.TimeLineAdapter;
import com.lorrilix.view.calendar.ChineseCalendar;
import com.lorrilix.view.calendar.SelectMonthView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarWeekViewFragment extends Fragment {

	/**
	 * Index of the selected cell in the Monday-first strip; getView recomputes it as 0 for Monday
	 * to 6 for Sunday whenever a week is drawn.
	 */
	int mCurSel;
	private Context mContext;
	private SelectMonthView mSelectMonthView;
	private ViewSwitcher mSwitcher;
	/**
	 * Holds Calendar.DAY_OF_WEEK of the current date, which runs 1 for Sunday to 7 for Saturday.
	 */
	int hour;
	private ExpandableListView mListView;

	public TimeLineAdapter adapter;

	/**
	 * Items for the adapter's first group; newsList and otherList are replaced with new lists
	 * rather than cleared, and the adapter only sees the new ones after SetArray in
	 * GetDataBaseTask.onPostExecute.
	 */
	private List<CalendarInfoListItem.ChildItem> newsList = new ArrayList<CalendarInfoListItem.ChildItem>();
	/**
	 * Items for the adapter's second group: events from the cache's second group, local schedules
	 * (type 2) and classes (type 3).
	 */
	private List<CalendarInfoListItem.ChildItem> otherList =new ArrayList<CalendarInfoListItem.ChildItem>(); 
	private int flag = 0;	
	/**
	 * Selected day, changed in place by swipes, cell clicks and setView; tasks and getView receive
	 * clones so their own date arithmetic does not move it.
	 */
	private Calendar mSelCalendar = Calendar.getInstance(); //当前选中的日期
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Cell currently painted with the selected drawable, so the next selection can reset it; null
	 * when the selection is today, whose cell keeps its own fill.
	 */
	TextView mSelectBefore;

	/**
	 * Request code for detail screens; any result for it reloads the list.
	 */
	private final int REQUEST = 0;
	GestureDetector gestureDetector;
	CalendarDaysMouth calendarWeeks;
	TermsDate mTermsDate;
	CalendarHolydaysData mHolydays;
	private CustomProgressDialog cProgressDialog=null;
	/**
	 * Cell height in pixels (60dp) used by every custom drawable below to fit a centred square.
	 */
	private int mHight;
	/**
	 * One seventh of the display width, the width of one day cell.
	 */
	private int mWidth;
	public int teachWeek = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Date date = new Date();
		// Only the weekday is read here; e.g. a Wednesday gives hour 4 and mCurSel 3, and getView
		// later sets mCurSel again.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		hour = c.get(java.util.Calendar.DAY_OF_WEEK);//注意，在Calendar当中，DAY_OF_WEEK是从周日到周六，但是我们的视图默认是从周一到周日
		mCurSel = hour - 1;
		
		mTermsDate = new TermsDate(getActivity());
		mHolydays = new CalendarHolydaysData(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Focus is requested so the layout receives input directly after inflation.
		LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.calendar_week_view, container, false);
		mContext = mview.getContext();
		mview.setFocusable(true); 
		mview.setFocusableInTouchMode(true); 
		mview.requestFocus(); 

		mHight = Dip2px.dip2px(mContext, 60);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// E.g. a 1080px wide display gives cells 154px wide.
		mWidth = wm.getDefaultDisplay().getWidth()/7;

		// 获取日期视图控件
		mSelectMonthView = (SelectMonthView) mview.findViewById(R.id.week_SelectMonthView); //获取到没有选中日期下方的选择背景
		mSelectMonthView.setBackgroundResource(R.color.quanquanblue);//设置背景颜色
		mSelectMonthView.invalidate();
		// 获取ViewSwitcher控件
		mSwitcher = (ViewSwitcher)mview.findViewById(R.id.swither);
		// Touches on the switcher go to gestureDetector, which is created just below; no touch can
		// arrive before onCreateView returns, so it is set by then.
		mSwitcher.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				MobclickAgent.onEvent(getActivity(), "CalendarFragment","滑动周视图");  //左右滑动事件记录
				return gestureDetector.onTouchEvent(event);
			}
		});
		gestureDetector = new GestureDetector(new CalendarOnGestureListener());
		// 设置ViewSwitcher布局转换动画
		mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				//获取单元格控件
				return inflater.inflate(R.layout.quanquan_week_layout, null);
			}
		});

		mListView=(ExpandableListView)mview.findViewById(R.id.infor_list);
		mListView.setGroupIndicator(null);

		// getView moves its calendar to Monday and steps it through the week, so it gets a clone
		// to keep mSelCalendar on the selected day.
		getView(mSwitcher.getCurrentView(), (Calendar) mSelCalendar.clone()); //设置周视图(相当于下标选中某一天)

		// The adapter is kept across view recreation so its data survives.
		if(adapter==null){
			adapter = new TimeLineAdapter(mContext, newsList, otherList,mSelCalendar);
		}
		mListView.setAdapter(adapter);

		// With groups still collapsed, getCount equals the group count, so every group is
		// expanded.
		int groupCount =mListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}
		// A negative teach week for today means the term data is not stored, so both the school
		// calendar and events are requested with handler; otherwise events are requested only if
		// the timetable or term events are stored as empty.
		if(mTermsDate.GetTeachWeek(new Date())<0){
			mTermsDate.GetSchoolCalender(handler, new Date());
			mTermsDate.GetSchoolEvent(handler);
		}else{
			if(mTermsDate.getClassTimeTable().equals("")||mTermsDate.getTermEvent().equals("")){
				mTermsDate.GetSchoolEvent(handler);
			}
		}
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			private List<CalendarInfoListItem.ChildItem> clickList;

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Calendar now = Calendar.getInstance();
				// Group 0 maps to newsList only when neither the selected year nor the selected
				// day-of-year is after today's; every other click uses otherList.
				if(groupPosition==0 && mSelCalendar.get(Calendar.YEAR) <= now.get(Calendar.YEAR) && mSelCalendar.get(Calendar.DAY_OF_YEAR) <= now.get(Calendar.DAY_OF_YEAR)){
					clickList=newsList;

				}else{
					clickList=otherList;
				}
				// Children with an empty URL, such as classes, open nothing; a position past the
				// list end also enters, so the parse below throws and a loading toast is shown
				// instead.
				if(clickList.size()<=childPosition||!"".equals(clickList.get(childPosition).getChildUrl())){
					Intent intent = new Intent();
					intent.setAction("lorrilix");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addCategory("lorrilix");
					try{
						// The child's URL becomes the intent data that decides which screen opens.
						intent.setData(Uri.parse(clickList.get(childPosition).getChildUrl()));
					}catch(IndexOutOfBoundsException e){
						Toast.makeText(getActivity(), "加载中，请稍后……", Toast.LENGTH_LONG).show();
						return false;
					}
					// Type 0 items are news or notices: a "[通知]" prefix gives the fixed title,
					// otherwise the title is the text after the first "]", e.g. "[新闻]Campus" gives
					// "Campus"; without any "]" indexOf is -1 and the whole text is kept.
					if(clickList.get(childPosition).getType()==0){
						intent.putExtra("newsid", clickList.get(childPosition).getId());
						String tempString =clickList.get(childPosition).getEvent();
						String titleString;
						if(tempString.startsWith("[通知]")){
							MobclickAgent.onEvent(mContext, "CalendarFragment","转至通知详情（来自日历页面）");  //通知详情界面
							titleString = "通知";
						}
						else{
							MobclickAgent.onEvent(mContext, "CalendarFragment","转至新闻详情（来自日历页面）"); //新闻详情界面
							titleString = tempString.substring(tempString.indexOf("]")+1);
						}
							intent.putExtra("title", titleString);
							intent.putExtra("time", clickList.get(childPosition).getType());
							intent.putExtra("IsCol", clickList.get(childPosition).getIsCol());
							intent.putExtra("imagepath", clickList.get(childPosition).getImage());
						}
						
						else{
							
							// Other types are schedule entries; their start time is passed as
							// milliseconds and _ID identifies the stored schedule.
							MobclickAgent.onEvent(mContext, "CalendarFragment","转至日程详情（来自日历页面）"); //日程详情界面
							intent.putExtra("title", clickList.get(childPosition).getContent());
							intent.putExtra("time", clickList.get(childPosition).getTime().getTime());
							intent.putExtra("event", clickList.get(childPosition).getEvent());
							intent.putExtra("address", clickList.get(childPosition).getAddress());
							intent.putExtra("_ID", clickList.get(childPosition).get_ID());
						}
						// Returning from the detail screen reaches onActivityResult with REQUEST,
						// which reloads the day.
						startActivityForResult(intent,REQUEST);	
					}
					return false;
			}
		});
		initUIContent();
		// 返回日历视图
		return mview;
	}
	/**
	 * The result code and data are not checked; any return with REQUEST reloads.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST:
			initUIContent();
			break;
		}
	}
	/**
	 * The dialog is dismissed here because a still-showing dialog would outlive the fragment's
	 * window.
	 */
	public void onDestroy() {
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Only the stored date changes (month is 0-based as in Calendar.set); cells and list stay as
	 * they are until something redraws or reloads.
	 */
	public void setView(int year,int month,int day){
		mSelCalendar.set(year, month, day);

	}
	/**
	 * Resets the selection to today, redraws the visible page and reloads both sources; unlike
	 * initUIContent it does not show the progress dialog.
	 */
	public void setView(){
		mSelCalendar = Calendar.getInstance();
		// 更新当前视图
		getView(mSwitcher.getCurrentView(), (Calendar) mSelCalendar.clone());
		newsList = new ArrayList<CalendarInfoListItem.ChildItem>();  //重置
		otherList = new ArrayList<CalendarInfoListItem.ChildItem>();
		new GetDataBaseTask((Calendar) mSelCalendar.clone()).execute(); //读取本地数据
		new GetDataTask((Calendar) mSelCalendar.clone()).execute();

	}

	// 切换到前一周
	private void inFromLeft(Calendar c) {

		// 设置切换动画，从左边进入，右边退出
		mSwitcher.setInAnimation(AnimationControl.inFromLeftAnimation());
		// Selecting the previous week always lands on its Monday: e.g. Wednesday the 13th minus 7
		// days is Wednesday the 6th, DAY_OF_WEEK 4, plus 2-4 gives Monday the 4th; a Sunday
		// instead steps back 6 days.
		mSwitcher.setOutAnimation(AnimationControl.outToRightAnimation());
		//将mSelCalendar设置为前一周的日期
		mSelCalendar.add(Calendar.DAY_OF_MONTH,-7);
		//从上一个星期转换到新的视图格式
		int today = mSelCalendar.get(Calendar.DAY_OF_WEEK);
		if(today!=Calendar.SUNDAY){
			mSelCalendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY-today);
		}else{
			mSelCalendar.add(Calendar.DAY_OF_MONTH, -6);
		}
		getView(mSwitcher.getNextView(), (Calendar) mSelCalendar.clone()); //设置周视图
		//跳转到下一个显示视图
		mSwitcher.showNext();
		// The new Monday is the selection, so its list is loaded.
		initUIContent();

	}

	// 切换到下一周
	private void inFromRight(Calendar c) {

		// 设置切换动画，从右边进入，左边退出
		mSwitcher.setInAnimation(AnimationControl.inFromRightAnimation());
		// Same as the previous-week path but 7 days forward, then back to that week's Monday.
		mSwitcher.setOutAnimation(AnimationControl.outToLeftAnimation());		
		//将mSelCalendar设置为后一周的日期
		mSelCalendar.add(Calendar.DAY_OF_MONTH,7);

		//从上一个星期转换到新的视图格式
		int today = mSelCalendar.get(Calendar.DAY_OF_WEEK);
		if(today!=Calendar.SUNDAY){
			mSelCalendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY-today);
		}else{
			mSelCalendar.add(Calendar.DAY_OF_MONTH, -6);
		}
		getView(mSwitcher.getNextView(), (Calendar) mSelCalendar.clone()); //设置周视图
		//跳转到下一个显示视图
		mSwitcher.showNext();
		initUIContent();

	}
	// 设置视图中的日期按钮
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void getView(View view, Calendar calendar) {
		// Cell and badge ids are paired by index, Monday first.
		int[] btns = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7 };
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7 };
		// Monday-first so DAY_OF_WEEK lines up with the seven cells; Sunday still reads 1 and is
		// handled separately below.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置每周的第一天"周一"
		//获取现在用户选中的日期是周几
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		// E.g. Thursday (5) moves back 2-5=-3 days to Monday and mCurSel becomes 3; Sunday moves
		// back 6 days and mCurSel is 6.
		if(today!=Calendar.SUNDAY){  //如果选中的不是周日
			//现在把日历的date设置成本周周一，然后慢慢地加一，就能选中本周的所有日期
			calendar.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY-today);
			//设置日历视图当中，下面滑动选中的那个格子
			mCurSel = today -2;
		}else{
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			mCurSel = 6;
		}
		
		int year =calendar.get(Calendar.YEAR);
		// Holiday data for the year is a JSON string; if it is missing or empty an async request
		// is made with handler, whose message 112 can redraw this page.
		String holidaysOfYear = mHolydays.GetYearHolidays(String.valueOf(year));
		if(holidaysOfYear==null||"".equals(holidaysOfYear)){
			mHolydays.GetYearHolidays(handler, year,mContext);
		}
		//对七个按钮一个一个处理，设置上面的日期，tag,上面的背景，以及向界面添加监听器
		for(int i = 0;i<btns.length;i++){
			final TextView button = (TextView) view.findViewById(btns[i]);
			final ImageView image = (ImageView)view.findViewById(images[i]);
			// getYear() is years since 1900, so getYear()-100+2000 is the full year; the month is
			// 0-based like Calendar.MONTH.
			final ChineseCalendar cc = new ChineseCalendar(calendar.getTime().getYear() -100+2000,calendar.getTime().getMonth(),calendar.get(java.util.Calendar.DAY_OF_MONTH));
			String chineseDay = cc.getChinese(803);
			button.setText(calendar.get(Calendar.DAY_OF_MONTH)+"\n"+chineseDay);
			final Spannable span = new SpannableString(button.getText());
			// Text is "day\nlunar"; the 10dp span starts one character before the lunar text so it
			// covers the newline too, e.g. "15\n初五" has length 5, start 5-1-2=2.
			span.setSpan(new AbsoluteSizeSpan(Dip2px.dip2px(mContext, 10)), button.getText().length()-1-chineseDay.length(), button.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			button.setText(span);
			
			button.setOnClickListener(mButtonClickListener);
			// The tag holds this cell's date; setSelectedDay reads it back to set mSelCalendar.
			button.setTag(calendar.getTime());
			button.setBackgroundResource(R.color.transparent);
			// A week can cross New Year (e.g. Dec 29 to Jan 4), so the holiday data is reloaded
			// once the cell date enters a new year.
			if(calendar.get(Calendar.YEAR) != year){
				year = calendar.get(Calendar.YEAR);
				holidaysOfYear = mHolydays.GetYearHolidays(String.valueOf(year));
				if(holidaysOfYear==null||"".equals(holidaysOfYear)){
					mHolydays.GetYearHolidays(handler, year,mContext);
				}
			}
			// Today's cell gets the filled badge and white text, and the page's tag points at it.
			if(mDateFormat.format(new Date()).equals(mDateFormat.format(calendar.getTime()))){
				image.setBackgroundDrawable(new Drawable() {

					@Override
					public void setColorFilter(ColorFilter cf) {

					}

					@Override
					public void setAlpha(int alpha) {

					}

					@Override
					public int getOpacity() {
						return 0;
					}

					@Override
					public void draw(Canvas canvas) {
						Rect rect;

						int h,w;
						h=mHight;
						w=mWidth;

						// The bitmap is drawn into a square of side min(h, w) centred in the cell,
						// e.g. h=180, w=154 gives (0, 13, 154, 167).
						if(h>w){
							rect = new Rect(0, h/2-w/2, w, h/2+w/2);

						}else{
							rect = new Rect(w/2-h/2, 0,	 w/2+h/2, h);

						}
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_thisday_fillblue);
						canvas.drawBitmap(bmp, null, rect, null);


					}
				});
				button.setTextColor(Color.WHITE);
				view.setTag(button);
			}else{
				SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// The badge is cleared first so a failed parse of the holiday JSON leaves the
					// cell plain.
					image.setBackgroundDrawable(null);
					JSONObject oj = new JSONObject(holidaysOfYear);
					// Dates are looked up as "yyyy-MM-dd" keys: 0 draws the holiday badge, 1 the
					// workday badge, and a missing key falls back to 2, which draws none.
					if(oj.optInt(mDateFormat.format(calendar.getTime()),2)==0){

						image.setBackgroundDrawable(new Drawable() {

							@Override
							public void setColorFilter(ColorFilter cf) {

							}

							@Override
							public void setAlpha(int alpha) {

							}

							@Override
							public int getOpacity() {
								return 0;
							}

							@Override
							public void draw(Canvas canvas) {
								Rect rect;

								int h,w;
								h=mHight;
								w=mWidth;

								if(h>w){
									rect = new Rect(0, h/2-w/2, w, h/2+w/2);

								}else{
									rect = new Rect(w/2-h/2, 0,	 w/2+h/2, h);

								}
								Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.calender_holiday);
								canvas.drawBitmap(bmp, null, rect, null);


							}
						});
					}else if(oj.optInt(mDateFormat.format(calendar.getTime()),2)==1){

						image.setBackgroundDrawable(new Drawable() {

							@Override
							public void setColorFilter(ColorFilter cf) {

							}

							@Override
							public void setAlpha(int alpha) {

							}

							@Override
							public int getOpacity() {
								return 0;
							}

							@Override
							public void draw(Canvas canvas) {
								Rect rect;

								int h,w;
								h=mHight;
								w=mWidth;

								if(h>w){
									rect = new Rect(0, h/2-w/2, w, h/2+w/2);

								}else{
									rect = new Rect(w/2-h/2, 0,	 w/2+h/2, h);

								}
								Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.calender_workday);
								canvas.drawBitmap(bmp, null, rect, null);


							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			// A cell's touch listener feeds the same detector, so a swipe starting on a cell still
			// changes the week; returning its result leaves plain taps to the click listener.
			button.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MobclickAgent.onEvent(getActivity(), "CalendarFragment","点击周视图单个日期"); 
					return gestureDetector.onTouchEvent(event);
				}
			});
			// Compared by year, month and day so the time of day does not matter; the matching
			// cell is marked selected.
			if (mSelCalendar.getTime().getYear()==calendar.getTime().getYear()&&mSelCalendar.getTime().getMonth()==calendar.getTime().getMonth()
					&&mSelCalendar.getTime().getDate()==calendar.getTime().getDate()) {
				setSelectedDay(button);
			}
			// Steps to the next cell's date; after the loop the calendar sits on the following
			// Monday.
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		}
		// Swipes on empty parts of the page are caught here too.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Turns horizontal flings into week changes; the Calendar passed on is not read by the week
	 * methods.
	 */
	public class CalendarOnGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			boolean result = false;
			Calendar temp = java.util.Calendar.getInstance();
			// A fling must travel over 80px sideways with speed over 30; right-to-left opens the
			// next week, left-to-right the previous one.
			if(e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 30){
				inFromRight(temp);
				result=true;
			}else if(e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 30){
				inFromLeft(temp);
				result=true;
			}
			return result;
		}
	}
	/**
	 * Shared by all seven cells; it selects the tapped day and reloads its list.
	 */
	View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// 获取被点击的按钮
			setSelectedDay(v);
			//点击后刷新列表内容
			initUIContent();

		}
	};
	/**
	 * 选中某一天，更新按钮背景并通知日期变化
	 */

	private void setSelectedDay(View v) {
		// Refreshes the list right away or creates the adapter on first use; the new day's data
		// arrives later from GetDataBaseTask.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new TimeLineAdapter(mContext, newsList, otherList,mSelCalendar);
			mListView.setAdapter(adapter);
		}
		// The selection comes from the cell's tag, a Date set in getView.
		mSelCalendar.setTime((Date)v.getTag());
		if(mSelectBefore!=null)
		{
			mSelectBefore.setBackgroundResource(R.color.transparent);
		}
		// Today's cell already has its filled badge, so no selected drawable is added and none is
		// remembered.
		if(mDateFormat.format(new Date()).equals(mDateFormat.format(mSelCalendar.getTime()))){
			mSelectBefore=null;
		}else{
			final TextView button = (TextView)v;
			button.setBackgroundDrawable(new Drawable() {

				@Override
				public void setColorFilter(ColorFilter cf) {

				}

				@Override
				public void setAlpha(int alpha) {

				}

				@Override
				public int getOpacity() {
					return 0;
				}

				@Override
				public void draw(Canvas canvas) {
					Rect rect;

					int h,w;
					h=mHight;
					w=mWidth;

					if(h>w){
						rect = new Rect(0, h/2-w/2, w, h/2+w/2);

					}else{
						rect = new Rect(w/2-h/2, 0,	 w/2+h/2, h);

					}
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_selected);
					canvas.drawBitmap(bmp, null, rect, null);


				}
			});
			button.setTextColor(Color.WHITE);
			mSelectBefore = button;
		}
		// Broadcasts the selected year and 1-based month, e.g. "2024-3" for March 2024.
		Intent intent = new Intent();
		intent.setAction("com.quanquan.CalendarChange");
		intent.putExtra("time", mSelCalendar.get(Calendar.YEAR)+"-"+String.valueOf(mSelCalendar.get(Calendar.MONTH)+1));
		mContext.sendBroadcast(intent); //发送广播通知日期变化
	}
	/**
	 * Starts both loads for a clone of the selection and shows the progress dialog, creating it
	 * once; GetDataBaseTask.onPostExecute dismisses it.
	 */
	private void initUIContent(){



		newsList = new ArrayList<CalendarInfoListItem.ChildItem>();
		otherList = new ArrayList<CalendarInfoListItem.ChildItem>();


		new GetDataBaseTask((Calendar) mSelCalendar.clone()).execute(); //读取本地数据
		new GetDataTask((Calendar) mSelCalendar.clone()).execute();

		System.out.println("The progress show");
		if(cProgressDialog==null){

			cProgressDialog = CustomProgressDialog.createDialog(mContext);
			cProgressDialog.setMessage(getString(R.string.uploaddata));
			cProgressDialog.setCancelable(true);
			cProgressDialog.show();
		}else if(!cProgressDialog.isShowing()){
			cProgressDialog.show();
		}

	}


	//异步获取数据
	public class GetDataBaseTask extends AsyncTask<Void, Void, String []>{

		/**
		 * Date this load was started for; cache and schedules use it, while class lookup below
		 * reads mSelCalendar as it is when the task runs.
		 */
		Calendar time;
		public GetDataBaseTask(Calendar time){
			this.time = time;
		}


		@Override
		protected String [] doInBackground(Void... params) {

			// Skipped once the fragment is detached, so no context-dependent work runs;
			// onPostExecute still hands the lists on.
			if(getActivity()!=null){
					newsList = new ArrayList<CalendarInfoListItem.ChildItem>();
					otherList = new ArrayList<CalendarInfoListItem.ChildItem>();
					ConfigCache netDate=new ConfigCache(mContext);
					// The cache returns groups: the first group's children become newsList and the
					// second group's join otherList.
					List<CalendarInfoListItem> calendarList = netDate.GetTodaySchedule(mDateFormat.format(time.getTime()));
					if(calendarList!=null&&calendarList.size()>0){
						newsList = calendarList.get(0).getChildList();
						UserInforData user = new UserInforData(mContext);
						
						// Only a second group with a child list joins otherList. Local schedules
						// and classes are added for this day either way.
						if(calendarList.size()>=2&&calendarList.get(1)!=null&&calendarList.get(1).getChildList()!=null){
							for(int i=0;i<calendarList.get(1).getChildList().size();i++){
								// Every event in the second group gets the same link carrying the
								// current user token.
								calendarList.get(1).getChildList().get(i).setChildUrl("quanquan://events?https://webapp.example/shetuanhui/index.html?token="+user.getUsertoken());
							}
							otherList.addAll(calendarList.get(1).getChildList());
						}					
					}
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					ScheduleManager mScheduleManager = new ScheduleManager(mContext);
					Calendar newCalendar =Calendar.getInstance();
					newCalendar.setTimeInMillis(mSelCalendar.getTimeInMillis());
					// Each stored schedule for the day becomes a type 2 child with the fixed
					// schedule detail link and its database ID.
					List<ScheduleItem> scheduleList = mScheduleManager.findSchedule(time.getTime());
					if(scheduleList!=null){
						for(int i=0;i<scheduleList.size();i++ ){
							CalendarInfoListItem.ChildItem child = new CalendarInfoListItem.ChildItem();
							String event = scheduleList.get(i).getContent();
							Date time = scheduleList.get(i).getTime();
							String address = "";
							child.setTime(time);
							child.setAddress(address);
							child.setEvent(event);
							child.setChildUrl("quanquan://schedule.detail/");
							child.set_ID(scheduleList.get(i).getID());
							child.setType(2);
							otherList.add(child);
						}
						new CalendarInfoListItem.ChildItem();
					}
					// Classes are added only for a positive teach week of the selected day.
					int week = mTermsDate.GetTeachWeek(mSelCalendar.getTime());
					if(week>0){
						ClassManager mClassManager = new ClassManager(mContext);
						// Converts DAY_OF_WEEK to 1 for Monday through 7 for Sunday, e.g. Sunday
						// 1-1=0 becomes 7.
						int day = mSelCalendar.get(Calendar.DAY_OF_WEEK)-1;
						if(day==0){
							day=7;
						}
						List<ClassInfo> classList = mClassManager.GetClassByDays(week, day);
						if(classList!=null){
							for(int i = 0;i<classList.size();i++){
								CalendarInfoListItem.ChildItem child = new CalendarInfoListItem.ChildItem();
								child.setChildUrl("");
								// Period start and length give time strings; indexes 1 and 2 are
								// read as start and end "HH:mm".
								String [] classtime = mTermsDate.GetTeachTime(classList.get(i).getFromClassNum(),classList.get(i).getClassNumLen());
								child.setEvent(classList.get(i).getClassname());
								child.setAddress(classList.get(i).getClassRoom());
								SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								java.util.Calendar time = java.util.Calendar.getInstance();
								java.util.Calendar end = java.util.Calendar.getInstance();
								// A parse failure is swallowed, leaving the current time of day
								// for that class.
								try {
									java.util.Date date =mFormat.parse(classtime[1]);
									time.setTime(date);
									java.util.Date enddata =mFormat.parse(classtime[2]);
									end.setTime(enddata);
								} catch (Exception e) {
								}
								// The parsed clock times keep their hours and minutes but take the
								// selected date.
								time.set(mSelCalendar.get(Calendar.YEAR), mSelCalendar.get(Calendar.MONTH), mSelCalendar.get(Calendar.DAY_OF_MONTH));					
								end.set(mSelCalendar.get(Calendar.YEAR), mSelCalendar.get(Calendar.MONTH), mSelCalendar.get(Calendar.DAY_OF_MONTH));					
								child.setTime(time.getTime());
								child.setEndDate(end.getTime());
								child.setType(3);
								otherList.add(child);
							}
						}
						// Sorting by start time happens only on this path; without classes
						// otherList keeps cache-then-schedule order.
						Collections.sort(otherList, new ComparatorTime());
					}
			}
			return null;
		}

		/**
		 * Runs on the UI thread: dismisses the dialog and gives the adapter the lists built in the
		 * background.
		 */
		protected void onPostExecute(String [] result) {
			super.onPostExecute(result);
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();

			}
				List<List<CalendarInfoListItem.ChildItem>> ChildData = new ArrayList<List<CalendarInfoListItem.ChildItem>>();
				ChildData.add(otherList);

				adapter.SetArray(newsList, otherList,mSelCalendar);
				adapter.notifyDataSetInvalidated();

		}

	}
	/**
	 * Orders children by start time, earliest first.
	 */
	public class ComparatorTime implements Comparator{

		public int compare(Object lhs, Object rhs) {
			long time1 = ((CalendarInfoListItem.ChildItem)lhs).getTime().getTime();
			long time2 = ((CalendarInfoListItem.ChildItem)rhs).getTime().getTime();
			return (time1 > time2) ? 1 : ((time1 == time2) ? 0 : -1);
		}
	}


	/**
	 * Message 112 redraws the visible week with the current selection, e.g. once holiday or term
	 * data is stored; other codes are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 112:
				getView(mSwitcher.getCurrentView(), (Calendar) mSelCalendar.clone());
				break;
			default:
				break;
			}
		}
	};
	//异步
	public class GetDataTask extends AsyncTask<Void, Void, String []>{

		/**
		 * Day this fetch was started for, compared with the selection when it finishes.
		 */
		Calendar time;
		public GetDataTask(Calendar time){
			this.time = time;
		}

		boolean Result=false;
		@Override
		protected String[] doInBackground(Void... params) {

			if(getActivity()!=null){


				ScheduleNetDate netDate=new ScheduleNetDate(mContext);
				// The network call stores the day's data; Result tells onPostExecute whether the
				// local lists need rereading.
				Result = netDate.GetTodaySchedule(mDateFormat.format(time.getTime()));


			}
			return null;
		}

		@Override
		protected void onPostExecute(String []result) {
			super.onPostExecute(result);
			if(Result){

				// Only reloads if the user is still on the same day, so a late response does not
				// replace a newer day's list.
				if(mSelCalendar.get(Calendar.YEAR)==time.get(Calendar.YEAR)
						&&mSelCalendar.get(Calendar.DAY_OF_YEAR)==time.get(Calendar.DAY_OF_YEAR)){
					new GetDataBaseTask(time).execute();
				}
			}

		}

	}
}
