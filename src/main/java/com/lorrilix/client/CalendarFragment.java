/*
 * Hosts the calendar screen: a title bar over a container that shows either the week fragment or
 * the month fragment. Views are switched by detaching one and attaching the other in child
 * fragment transactions. While the fragment is resumed, one broadcast keeps the title text on the
 * shown month and another jumps from the month view to a given day in the week view. The add and
 * today buttons are visible only while the week view is shown. Returning from the schedule-add
 * activity repeats the container setup from onCreateView.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class CalendarFragment extends Fragment {

	/**
	 * Both child fragments are created once with this fragment and reused; whether each one is
	 * detached decides which one the container shows.
	 */
	public CalendarWeekViewFragment weekFragment = new CalendarWeekViewFragment();
	public CalendarMonthViewFragment monthFragment = new CalendarMonthViewFragment();
	int hour;
	Context mContext;
	/**
	 * Shared by onCreateView and onActivityResult; a new transaction is begun each time because
	 * one can be committed only once.
	 */
	FragmentTransaction ft;
	int mCurSel;
	private TextView titleText,titleChangeView;
	private ImageView titleAddSchedule, titletoday;
	// Event flags
	private final int GOTO_ADD = 0;

	private ReceiveMsgReciver receiver = new ReceiveMsgReciver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Date date = new Date();
		// 在这里获取当前日期
		Calendar c = Calendar.getInstance();
		// 首日为星期一
		c.setTime(date);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the first day of the week
		// is set to, so on a Monday hour is 2 and mCurSel is 1.
		hour = c.get(Calendar.DAY_OF_WEEK);
		mCurSel = hour - 1;

		mContext = getActivity();
	}

	public void onPause() {

		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws, so both calls must stay in these matching callbacks.
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	public void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quanquan.CalendarChange");
		intentFilter.addAction("com.lorrilix.client.changeWeekCalendar");
		// Broadcasts sent while the fragment is paused are missed. titleText already exists here
		// because onCreateView runs before onResume.
		getActivity().registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	private class ReceiveMsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.quanquan.CalendarChange")) {
				String time = intent.getStringExtra("time");
				// The month view sends the time as the year, a hyphen and the 1-based month.
				titleText.setText(time);
			} else if (action.equals("com.lorrilix.client.changeWeekCalendar")) {
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				// Switches only while the month view is attached; while the week view is shown
				// this broadcast is ignored.
				if (!monthFragment.isDetached()) {
					ft.detach(monthFragment);

					weekFragment.setView(intent.getExtras().getInt("year"), intent.getExtras().getInt("month"), intent
							.getExtras().getInt("day"));
					ft.attach(weekFragment);
					ft.commit();
					titletoday.setVisibility(View.VISIBLE);
					titleAddSchedule.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initMonthView(String time) {
		Calendar calendar = Calendar.getInstance();
		// The year is the first four characters and the month runs from index 5 up to but not
		// including the last character, so the string needs one character after the month digits.
		int year = Integer.parseInt(time.substring(0, 4));
		int month = Integer.parseInt(time.substring(5, time.length() - 1));
		// The page index is the month offset from now plus 500, the month view's page for the
		// current month. The parsed month is 1-based and Calendar.MONTH 0-based, hence the minus
		// one: in the same year with MONTH 2, month 5 gives 500 + 5 - 2 - 1 = 502.
		int flag = (year - calendar.get(Calendar.YEAR)) * 12 + 500;
		flag = flag + month - calendar.get(Calendar.MONTH) - 1;
		monthFragment.flag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout mview = (LinearLayout) inflater.inflate(
				R.layout.calendar_layout, container, false);
		titleText = (TextView) mview.findViewById(R.id.title_text);
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM");
		titleText.setText(mDateFormat.format(new Date()));
		titleAddSchedule = (ImageView) mview.findViewById(R.id.title_bt_add);
		titleAddSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "CalendarFragment", "右上角点击添加日程");
				Intent intent = new Intent(getActivity(),
						ScheduleAddActivity.class);
				intent.putExtra("father", true);
				startActivityForResult(intent, GOTO_ADD);
			}
		});
		titletoday = (ImageView) mview.findViewById(R.id.title_today);
		titletoday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "CalendarFragment", "点击今天");
				weekFragment.setView();
			}
		});
		titleChangeView = (TextView) mview.findViewById(R.id.title_bt_left);
		titleChangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit only schedules the transaction, so the month check below still sees the
				// month view as detached after the first block runs, and one click switches views
				// once.
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				if (!weekFragment.isDetached()) {
					MobclickAgent.onEvent(mContext, "CalendarFragment", "切换至月视图");
					ft.detach(weekFragment);
					ft.attach(monthFragment);
					ft.commit();
					titleAddSchedule.setVisibility(View.GONE);
					titletoday.setVisibility(View.GONE);
				}
				if (!monthFragment.isDetached()) {
					MobclickAgent.onEvent(mContext, "CalendarFragment", "切换至周视图");
					ft.detach(monthFragment);
					ft.attach(weekFragment);
					ft.commit();
					titleAddSchedule.setVisibility(View.VISIBLE);
					titletoday.setVisibility(View.VISIBLE);
				}
			}
		});
		ft = getChildFragmentManager().beginTransaction();
		// A new fragment has never been detached, so on first creation both are added and the
		// month view is detached at once, leaving the week view shown. On later view creation,
		// whichever fragment is still attached is detached and reattached in one transaction, and
		// the title buttons are set to match it.
		if (!weekFragment.isDetached() && !monthFragment.isDetached()) {
			ft.add(R.id.calendar_container, monthFragment);
			ft.add(R.id.calendar_container, weekFragment);
			ft.attach(weekFragment);
			ft.detach(monthFragment);
			ft.commit();
			titletoday.setVisibility(View.VISIBLE);
			titleAddSchedule.setVisibility(View.VISIBLE);
		} else if (!weekFragment.isDetached()) {
			ft.detach(weekFragment);
			ft.attach(weekFragment);
			ft.commit();
			titletoday.setVisibility(View.VISIBLE);
			titleAddSchedule.setVisibility(View.VISIBLE);
		} else if (!monthFragment.isDetached()) {
			ft.detach(monthFragment);
			ft.attach(monthFragment);
			ft.commit();
			titletoday.setVisibility(View.GONE);
			titleAddSchedule.setVisibility(View.GONE);
		}
		return mview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GOTO_ADD:
			// Runs for every result code and rebuilds the container the same way onCreateView
			// does.
			ft = getChildFragmentManager().beginTransaction();
			if (!weekFragment.isDetached() && !monthFragment.isDetached()) {
				ft.add(R.id.calendar_container, monthFragment);
				ft.add(R.id.calendar_container, weekFragment);
				ft.attach(weekFragment);
				ft.detach(monthFragment);
				ft.commit();
				titletoday.setVisibility(View.VISIBLE);
				titleAddSchedule.setVisibility(View.VISIBLE);
			} else if (!weekFragment.isDetached()) {
				ft.detach(weekFragment);
				ft.attach(weekFragment);
				ft.commit();
				titletoday.setVisibility(View.VISIBLE);
				titleAddSchedule.setVisibility(View.VISIBLE);
			} else if (!monthFragment.isDetached()) {
				ft.detach(monthFragment);
				ft.attach(monthFragment);
				ft.commit();
				titletoday.setVisibility(View.GONE);
				titleAddSchedule.setVisibility(View.GONE);
			}
			break;
		}
	}

}
