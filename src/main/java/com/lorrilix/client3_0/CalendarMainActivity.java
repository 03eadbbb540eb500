/*
 * Hosts a week view and a month view of a calendar in one container and switches between them by
 * detaching one fragment and attaching the other in a single transaction. onCreate sets the layout
 * and calls initView, which wires the title-bar buttons and sets the starting fragment state. That
 * setup reuses the fragments tagged "week" and "month" when the fragment manager already holds
 * both. A broadcast receiver, registered in onResume and unregistered in onPause, can rewrite the
 * title and jump to the week view at a given date. The add and today buttons are hidden whenever
 * the month view is attached and shown again with the week view.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.CalendarMonthViewFragment;
import com.lorrilix.client.CalendarWeekViewFragment;
import com.lorrilix.client.R;
import com.lorrilix.client.ScheduleAddActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarMainActivity extends FragmentActivity  {
	
	/**
	 * initView replaces both fields with the restored instances when both tags are found. The
	 * listeners read these fields when clicked, so they act on whichever instances are current.
	 */
	public  CalendarWeekViewFragment weekFragment = new CalendarWeekViewFragment();
	public  CalendarMonthViewFragment monthFragment = new CalendarMonthViewFragment();
	
	private ImageView backImage;
	private TextView titleText;
	private ImageView titleAddSchedule;
	private ImageView titletoday;
	private TextView titleChangeView;
	
	Context mContext;
	int hour;
	int mCurSel;
	FragmentTransaction ft;
	private final int GOTO_ADD =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_layout);
		initView();
	}
	


	@SuppressLint("SimpleDateFormat")
	public void initView()
	{
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date); 
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK stays 1 for Sunday through 7 for Saturday whatever the first day of the week
		// is set to. For a Wednesday, hour is 4 and mCurSel is 3.
		hour = c.get(Calendar.DAY_OF_WEEK);
		mCurSel = hour-1;		
		mContext=this;  
		backImage=(ImageView)findViewById(R.id.title_image_left);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalendarMainActivity.this.finish();
			}
		});
		titleText=(TextView)findViewById(R.id.title_text);
		// The title starts as a four-digit year, a hyphen and a two-digit month. The
		// "com.quanquan.CalendarChange" broadcast can overwrite it later.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM");//日期格式
		titleText.setText(mDateFormat.format(new Date()));
		
		titleAddSchedule = (ImageView) findViewById(R.id.title_bt_add);
		titleAddSchedule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,
				        "CalendarFragment",
				        "右上角点击添加日程");
				Intent intent =new Intent(mContext, ScheduleAddActivity.class);
				
				intent.putExtra("father", true);
				// The GOTO_ADD result comes back to onActivityResult, whose body is empty, so
				// nothing happens on return.
				CalendarMainActivity.this.startActivityForResult(intent, GOTO_ADD);
			}
		});
		
		titletoday = (ImageView) findViewById(R.id.title_today);
		titletoday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"CalendarFragment",
				        "点击今天");
				weekFragment.setView();
			}
		});
		titleChangeView = (TextView)findViewById(R.id.title_bt_left);
		titleChangeView.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// commit only schedules the transaction, so the second check still sees the
				// detached state from before this click. Because of that, the branch just taken is
				// not undone.
				if(!weekFragment.isDetached()){
					MobclickAgent.onEvent(mContext,"CalendarFragment",
					        "切换至月视图");
					ft.detach(weekFragment);
					ft.attach(monthFragment);		
					ft.commit();
					titleAddSchedule.setVisibility(View.GONE);
					titletoday.setVisibility(View.GONE);
				}
				if(!monthFragment.isDetached()){
					MobclickAgent.onEvent(mContext,"CalendarFragment",
					        "切换至周视图");
					ft.detach(monthFragment);
					ft.attach(weekFragment);
					ft.commit();
					titleAddSchedule.setVisibility(View.VISIBLE);
					titletoday.setVisibility(View.VISIBLE);
				}
	      	}      		
		});
		// The lookup by tag finds fragments the fragment manager still holds, for example after
		// the activity is recreated. Both must be found before either field is replaced.
		ft = getSupportFragmentManager().beginTransaction();
		CalendarWeekViewFragment restoredWeek = (CalendarWeekViewFragment) getSupportFragmentManager().findFragmentByTag("week");
		CalendarMonthViewFragment restoredMonth = (CalendarMonthViewFragment) getSupportFragmentManager().findFragmentByTag("month");
		if (restoredWeek != null && restoredMonth != null) {
			weekFragment = restoredWeek;
			monthFragment = restoredMonth;
		}
		// Neither fragment is detached, as with new instances. Both are added under their tags and
		// the month view is detached, so the week view is what shows first.
		if(!weekFragment.isDetached() && !monthFragment.isDetached()) {
			ft.add(R.id.calendar_container, monthFragment, "month");
			ft.add(R.id.calendar_container, weekFragment, "week");
				ft.attach(weekFragment);
				ft.detach(monthFragment);
				ft.commit();
				titletoday.setVisibility(View.VISIBLE);
				titleAddSchedule.setVisibility(View.VISIBLE);
		}
		else if (!weekFragment.isDetached()) {
			ft.detach(weekFragment);
			ft.attach(weekFragment);
			ft.commit();
			titletoday.setVisibility(View.VISIBLE);
			titleAddSchedule.setVisibility(View.VISIBLE);
		}
		else if(!monthFragment.isDetached()) {
			ft.detach(monthFragment);
			ft.attach(monthFragment);
			ft.commit();
			titletoday.setVisibility(View.GONE);
			titleAddSchedule.setVisibility(View.GONE);
		}
	}
	
	private ReceiveMsgReciver receiver = new ReceiveMsgReciver();	


	private class ReceiveMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.quanquan.CalendarChange")) {
				String time = intent.getStringExtra("time");
				
				titleText.setText(time);
				
			}
			// This broadcast has an effect only while the month view is attached. Its int extras
			// "year", "month" and "day" are passed to the week fragment before that fragment is
			// attached.
			if (action.equals("com.lorrilix.client.changeWeekCalendar")) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				if(!monthFragment.isDetached()) {
					ft.detach(monthFragment);	
					weekFragment.setView(
				             intent.getExtras().getInt("year"),
				             intent.getExtras().getInt("month"),
				             intent.getExtras().getInt("day")
						);
					ft.attach(weekFragment);
					ft.commit();
					titletoday.setVisibility(View.VISIBLE);
					titleAddSchedule.setVisibility(View.VISIBLE);					
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public void onPause() {
		// Registration in onResume is paired with this call, so the receiver only runs while the
		// activity is in the foreground.
		unregisterReceiver(receiver);
		super.onPause();
		
	}
	@Override
	public void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.CalendarChange");
		intentFilter.addAction("com.lorrilix.client.changeWeekCalendar");
		registerReceiver(receiver, intentFilter);
		super.onResume();
	}	

}
