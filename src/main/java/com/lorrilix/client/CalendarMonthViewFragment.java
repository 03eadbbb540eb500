/*
 * Shows months as pages of a ViewPager with 1000 slots, where page 500 is the current month and
 * each step is one month earlier or later. sumDate turns a page index into the year and month
 * fields and loads that year's holidays, handing the handler to the holiday store when none come
 * back. When the store answers, the handler rebuilds the three pages around flag. Only the shown
 * page and its two neighbours are built up front; each page change builds the next page in the
 * direction of travel and broadcasts the new title to the parent.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrilix.client.data.CalendarDaysMouth;
import com.lorrilix.client.data.CalendarHolydaysData;
import com.lorrilix.view.calendar.CalendarView;
import com.lorrilix.view.calendar.SelectMonthView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class CalendarMonthViewFragment extends Fragment {

	private Context mContext;
	private CalendarView fcv1, cv, bcv1;
	private SelectMonthView mSelectMonthView = null;
	private ViewPager viewPager;
	private List<View> viewList;
	private MyAdapter ma = null;
	/**
	 * Index of the page shown now, with 500 being the current month; the parent may set it before
	 * the view is built to open at another month.
	 */
	public int flag = 500;
	/**
	 * Year of the last sumDate call; starting at 0 makes the first call load holidays.
	 */
	private int year = 0;
	private int month;
	CalendarDaysMouth calendarWeeks;
	CalendarHolydaysData mHolydays;
	String holidays;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// holidays of the year have been loaded
			case CalendarHolydaysData.SECCUSS:
				// the pages around the one shown now get them (the user may have paged meanwhile)
				cv = (CalendarView) viewList.get(flag);
				bcv1 = (CalendarView) viewList.get(flag - 1);
				fcv1 = (CalendarView) viewList.get(flag + 1);
				int n = flag;
				// Each sumDate call resets year and month, and holidays when the year changes, so
				// every page is built right after the call for its own index: n, then n - 1, then
				// n + 1.
				sumDate(n);
				holidays = mHolydays.GetYearHolidays(String.valueOf(year));
				// Old day cells are cleared before setDate fills the month in again.
				cv.removeAllViewsInLayout();
				cv.setDate(new CalendarDaysMouth(year, month, mContext, holidays));
				sumDate(--n);
				bcv1.removeAllViewsInLayout();
				bcv1.setDate(new CalendarDaysMouth(year, month, mContext,
						holidays));
				sumDate(n = n + 2);
				fcv1.removeAllViewsInLayout();
				fcv1.setDate(new CalendarDaysMouth(year, month, mContext,
						holidays));
				viewList.set(flag - 1, bcv1);
				viewList.set(flag, cv);
				viewList.set(flag + 1, fcv1);
				ma.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout mview = (LinearLayout) inflater.inflate(
				R.layout.calendar_month_layout, container, false);
		viewPager = (ViewPager) mview.findViewById(R.id.pager);
		mSelectMonthView = (SelectMonthView) mview
				.findViewById(R.id.selectMonthView);
		mHolydays = new CalendarHolydaysData(getActivity());
		mContext = mview.getContext();
		initView();
		return mview;
	}

	public void initView() {
		mSelectMonthView.setBackgroundColor(Color.LTGRAY);
		mSelectMonthView.invalidate();

		viewList = new ArrayList<View>();
		// Pre-filled with nulls so that pages 0 to 999 can be indexed before any view exists for
		// them; each page's view is then set in its own slot.
		for (int i = 0; i < 1000; i++) {
			viewList.add(null);
		}
		// Each sumDate call leaves year and month at the page just computed, so each view is built
		// right after the call for its index.
		int n = flag;
		sumDate(n);
		cv = new CalendarView(mContext, new CalendarDaysMouth(year, month, mContext,
				holidays));
		sumDate(n + 1);
		fcv1 = new CalendarView(mContext, new CalendarDaysMouth(year, month, mContext,
				holidays));
		sumDate(n - 1);
		bcv1 = new CalendarView(mContext, new CalendarDaysMouth(year, month, mContext,
				holidays));
		viewList.set(flag - 1, bcv1);
		viewList.set(flag, cv);
		viewList.set(flag + 1, fcv1);
		ma = new MyAdapter();
		viewPager.setAdapter(ma);
		ma.notifyDataSetChanged();
		// The page listener is set only after this call, so the first selection does not go
		// through initList.
		viewPager.setCurrentItem(flag);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Restores year and month to the centre page, since the last call was for flag - 1. With
		// year Y and month 2 the broadcast title is Y-3.
		sumDate(flag);
		Intent intent = new Intent();
		intent.setAction("com.quanquan.CalendarChange");
		intent.putExtra("time",
				year + "-" + String.valueOf(month + 1));
		getActivity().sendBroadcast(intent);
	}

	public void sumDate(int n) {
		Calendar calendar = Calendar.getInstance();
		// Steps the offset n - 500 into years and months. Java's / and % truncate toward zero, so
		// the month leaves 0..11 by at most 11 and one carry fixes it. With MONTH 10, n = 502
		// gives month 12, so month 0 of the next year; with MONTH 1, n = 497 gives month -2, so
		// month 10 of the year before.
		int tmp = (n - 500) / 12 + calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + (n - 500) % 12;
		if (month > 11) {
			month = month - 12;
			tmp = tmp + 1;
		} else if (month < 0) {
			month = month + 12;
			tmp = tmp - 1;
		}
		// Holidays are looked up only when the year changes; a null or empty result starts a
		// request that reports back to handler with SECCUSS.
		if (tmp != year) {
			year = tmp;
			holidays = mHolydays.GetYearHolidays(String.valueOf(year));
			if (holidays == null || "".equals(holidays)) {
				mHolydays.GetYearHolidays(handler, year, getActivity());
			}
		}
	}

	private void initList(int arg) {
		// Paging forward builds arg + 1 and paging back builds arg - 1, so the page beyond the new
		// one exists before it is swiped to.
		if (arg > flag) {
			sumDate(arg + 1);
			CalendarView newcv = new CalendarView(mContext, new CalendarDaysMouth(year,
					month, mContext, holidays));
			viewList.set(arg + 1, newcv);
			ma.notifyDataSetChanged();
		} else if (arg < flag) {
			sumDate(arg - 1);
			CalendarView newcv1 = new CalendarView(mContext, new CalendarDaysMouth(year,
					month, mContext, holidays));
			viewList.set(arg - 1, newcv1);
			ma.notifyDataSetChanged();
		}
		// Updated before sumDate so the broadcast title uses the year and month of the page now
		// selected.
		flag = arg;
		sumDate(flag);
		Intent intent = new Intent();
		intent.setAction("com.quanquan.CalendarChange");
		MobclickAgent.onEvent(mContext, "CalendarMonthViewFragment", "点击格子跳转至周视图");
		intent.putExtra("time",
				year + "-" + String.valueOf(month + 1));
		getActivity().sendBroadcast(intent);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			initList(arg0);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {

			// Fixed count matching the size of viewList; slots are only replaced, never added or
			// removed.
			return 1000;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * A page shown before its view was built (the pager fills the neighbours before
		 * onPageSelected builds them) is asked for again once the data changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (object == null) {
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page not yet built adds nothing and returns null as its page object. A built view
			// still held by a parent is freed first by clearing every child of that parent,
			// because addView throws for a view that already has a parent.
			if (viewList.get(position) != null) {
				ViewGroup parent = (ViewGroup) viewList.get(position)
						.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}

				container.addView(viewList.get(position));

			}

			return viewList.get(position);
		}

	}

}
