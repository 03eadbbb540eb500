/*
 * Shows a page of days as a seven-column grid, with one DayView for each entry of the
 * CalendarDaysMouth list. createView builds a fresh GridView with a new DayViewAdapter whenever
 * the size or the day list changes. The constructor and setDate must therefore set Mouthdays
 * before they rebuild. Clicking a cell moves the single highlight tracked in mHasFocusView and
 * broadcasts the picked date.
 */
package com.lorrilix.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorrilix.client.data.CalendarDaysMouth;

public class CalendarView extends LinearLayout {
	
	// 用于显示按天的日历
	private GridView mCalendarDayView = null;

	// 窗口上下文
	private Context mContext = null;

	// 窗口宽高
	private int mWidth = 0;
	private int mHeight = 0;
	
	// 每天View的宽度
	private int mDayViewWidth = 0;
	
	// 每周天数
	private int mDaysOfWeek = 7;
	
	//选中的DayView
	private DayView mHasFocusView=null;
	
	// 构造函数
	public CalendarView(Context context, CalendarDaysMouth customtime) {
		super(context);
		this.mContext = context;
		// Assigned before createView because the adapter's getCount reads it.
		this.Mouthdays=customtime;
		// Builds at 800x1130 first; onSizeChanged later rebuilds at the measured size.
		createView(800, 1130);
	}

	// 大小改变时调用
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
		createView(w, h);
	}

	// 创建CalendarView内部所有组成元素
	public void createView(int w, int h) {
		// A zero width or height keeps the previous size, so a zero size passed in is never
		// stored.
		if (w != 0 && h != 0) {
			mWidth = w;
			mHeight = h;
		}

		/* 计算每个天的View的大小 */
		mDayViewWidth = mWidth / mDaysOfWeek;
		

		/* 初始化日历显示按天的View部分 */
		// The grid built for the previous size gives way to the new one.
		removeView(mCalendarDayView);
		mCalendarDayView = new GridView(mContext);
		mCalendarDayView = getCalendarDayView(mCalendarDayView);
		addView(mCalendarDayView);
	}

	/* 创建GridView来显示日历 */
	public GridView getCalendarDayView(GridView calenderDayView) {
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		calenderDayView.setLayoutParams(params);
		calenderDayView.setBackgroundColor(Color.WHITE);
		calenderDayView.setColumnWidth(mWidth / 7);
		calenderDayView.setNumColumns(mDaysOfWeek);
		final DayViewAdapter dayViewAdapter = new DayViewAdapter();
		calenderDayView.setAdapter(dayViewAdapter);
		return calenderDayView;
	}

	/* 按天的View的adapter实现 */
	public class DayViewAdapter extends BaseAdapter {
		// 返回显示的天数
		@Override
		public int getCount() {
			return Mouthdays.getDayList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 生成每个View的代码
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			DayView view = new DayView(mContext,Mouthdays.getDayList().get(position));

			// A recycled cell is reused only while it still shows this position's day; otherwise
			// the new cell for the day is sized and used.
			if (convertView == null || ((DayView) convertView).days != view.days) {
				// Leaves 2 pixels for each of the 6 gaps between columns: at width 800 this gives
				// (800 - 12) / 7 = 112.
				view.setMinimumWidth((mWidth - (mDaysOfWeek - 1) * 2)
						/ mDaysOfWeek);
				view.setMinimumHeight((mWidth - (mDaysOfWeek - 1) * 2)
						/ mDaysOfWeek);
				
			} else {
				view = (DayView) convertView;
			}
			
			
			// Cell height divides the full height by the row count: 35 days give 5 rows, so 1130 /
			// 5 = 226; 42 days give 6 rows, so 188.
			view.setLayoutParams(new AbsListView.LayoutParams(mDayViewWidth,mHeight / (int)Math.ceil((double)(Mouthdays.getDayList().size())/7)));
			
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					DayView click=((DayView) v);
					// The old cell is cleared before the new one is checked. A click on a cell
					// with mFlag 1 or 2 therefore still removes the highlight, while mHasFocusView
					// keeps pointing at the old cell.
					if(mHasFocusView!=null){
						   mHasFocusView.lossFocus();    //取消之前选中的DayView
						   mHasFocusView.setHoliday();
					 }
					if(click.mFlag==0){
						click.getFocus();     //选中点击的DayView
					}
					else if(click.mFlag==1||click.mFlag==2){
						// Such cells stop here, with no highlight, no broadcast and no change of
						// mHasFocusView.
						return;
					}
					//广播通知所点击的日期
					Intent intent = new Intent();
					// Receivers of this action read the clicked cell's year, month and day from
					// the extras below.
					intent.setAction("com.lorrilix.client.changeWeekCalendar");
					intent.putExtra("year", click.getDays().getmYear());
					intent.putExtra("month", click.getDays().getmMouth());
					intent.putExtra("day", click.getDays().getDays());
					mContext.sendBroadcast(intent); 
					// Cells whose mFlag is anything other than 0, 1 or 2 also reach this line, so
					// they become mHasFocusView without having been highlighted.
					mHasFocusView=(DayView)v;
				}
			});

			return view;
		}
	}
	private CalendarDaysMouth Mouthdays;
	public CalendarDaysMouth getMouthdays() {
		return Mouthdays;
	}
	public void setDate(CalendarDaysMouth customtime) {
		this.Mouthdays =customtime;
		// Rebuilds at the fixed 800x1130 rather than the last measured size; that size stays in
		// effect until the next onSizeChanged.
		createView(800, 1130);
	}

}
