/*
 * Feeds an expandable list with two fixed groups: group 0 shows the news list and any other group
 * position shows the personal list. Group headers take their title and background from arrays
 * indexed by group position, plus the teaching week that TermsDate computes for the selected date.
 * Child rows bind the item at the child position of their group's list, showing its time as HH:mm
 * and an icon picked by its type. SetArray swaps both lists and the date but does not call
 * notifyDataSetChanged, so the list redraws only when the caller triggers it.
 */
package com.lorrilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.CalendarInfoListItem;
import com.lorrilix.client.data.TermsDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历活动列表适配器类
 */
@SuppressLint("ResourceAsColor")
public class TimeLineAdapter extends BaseExpandableListAdapter {
	/**
	 * The constructor and SetArray replace this with the caller's list reference, so later changes
	 * to that list show up on the next rebind.
	 */
	private List<CalendarInfoListItem.ChildItem> newsList = new ArrayList<CalendarInfoListItem.ChildItem>();
	private List<CalendarInfoListItem.ChildItem> otherList = new ArrayList<CalendarInfoListItem.ChildItem>();
	private LayoutInflater mInflator;
	private Context mcontext;
	/**
	 * Used only by the group headers, to work out which teaching week to display.
	 */
	private Calendar mSelCalendar;

	private int flagafternow = 0;

	/**
	 * Index 0 is the background of group 0; index 1 is both the background of group 1 and the
	 * highlight colour for a class row that is in progress.
	 */
	int color[] = { R.color.calendarmonth_bule, R.color.calendarmonth_red };
	/**
	 * The length of this array fixes getGroupCount at 2, and getGroupView indexes it by group
	 * position.
	 */
	String groupname[] = { "新闻通知", "个人事务" };
	/**
	 * Indexed directly by an item's type, so every item type must be 0 to 3 or binding the row
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int imagenow[] = { R.drawable.calender_icon_news_blue, R.drawable.calender_icon_activity_now,
			R.drawable.calender_icon_schedule_now, R.drawable.calender_icon_class_now };
	int image[] = { R.drawable.calender_icon_news, R.drawable.calender_icon_activity_now, R.drawable.calender_icon_schedule_now, R.drawable.calender_icon_class_now };

	public TimeLineAdapter(Context context, List<CalendarInfoListItem.ChildItem> news, List<CalendarInfoListItem.ChildItem> others, Calendar mSelCalendar) {

		mInflator = LayoutInflater.from(context);
		mcontext = context;
		otherList = others;
		newsList = news;
		this.mSelCalendar = mSelCalendar;
		Calendar.getInstance();

	}

	/**
	 * Replaces the data and date for later binds; nothing is redrawn here.
	 */
	public void SetArray(List<CalendarInfoListItem.ChildItem> news, List<CalendarInfoListItem.ChildItem> others, Calendar mSelCalendar) {
		otherList = others;
		newsList = news;
		this.mSelCalendar = mSelCalendar;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only position 0 maps to the news list; every other position falls through to the
		// personal list.
		if (0 == groupPosition) {
			return newsList.size();
		} else {
			return otherList.size();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		childItem holder = new childItem();
		SimpleDateFormat mFormat;
		CalendarInfoListItem.ChildItem itemdata;

		// A row is inflated only when there is no view to recycle, and its holder is stored in the
		// tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.calendar_timeline_item, null);
			holder.event = (TextView) convertView.findViewById(R.id.item_contenttev);
			holder.place = (TextView) convertView.findViewById(R.id.item_placetev);
			holder.time = (TextView) convertView.findViewById(R.id.item_timetev);
			holder.icon = (ImageView) convertView.findViewById(R.id.calender_typeicon);
			holder.linetop = convertView.findViewById(R.id.calender_timeline_top);

			holder.linebottom = convertView.findViewById(R.id.calender_timeline_bottom);
			holder.lineall = convertView.findViewById(R.id.lineall);
			convertView.setTag(holder);
		} else {
			holder = (childItem) convertView.getTag();// 获取ViewHolder对象
		}
		// Only hour and minute are shown, e.g. 14:05 for a start time of 2:05 pm.
		mFormat = new SimpleDateFormat("HH:mm");
		if (0 == groupPosition) {
			itemdata = newsList.get(childPosition);
		} else {
			itemdata = otherList.get(childPosition);
		}
		holder.event.setText(itemdata.getEvent());
		holder.place.setText(itemdata.getAddress());
		holder.time.setText(mFormat.format(itemdata.getTime()));
		holder.icon.setImageResource(imagenow[itemdata.getType()]);

		// Colours are reset on every bind because a recycled row may still carry the highlight
		// colour from an earlier class item.
		holder.event.setTextColor(mcontext.getResources().getColor(R.color.calendartext_content));
		holder.place.setTextColor(mcontext.getResources().getColor(R.color.calendartext_adress));
		holder.time.setTextColor(mcontext.getResources().getColor(R.color.calendartext_time));
		holder.icon.setImageResource(imagenow[itemdata.getType()]);
		if (3 == itemdata.getType()) {
			// 课程：把起止时间移到今天，正在进行中的高亮显示
			Date start = itemdata.getTime();
			Date end = itemdata.getEndDate();
			Date now = new Date();
			start.setYear(now.getYear());
			start.setMonth(now.getMonth());
			start.setDate(now.getDate());
			end.setYear(now.getYear());
			end.setMonth(now.getMonth());
			end.setDate(now.getDate());
			// Both bounds are strict: for a class from 08:00 to 09:40, 09:00 is highlighted but
			// exactly 08:00 or 09:40 is not.
			if (now.getTime() < end.getTime() && now.getTime() > start.getTime() ) {
				holder.event.setTextColor(mcontext.getResources().getColor(color[1]));
				holder.place.setTextColor(mcontext.getResources().getColor(color[1]));
				holder.time.setTextColor(mcontext.getResources().getColor(color[1]));
				holder.icon.setImageResource(imagenow[itemdata.getType()]);
			}
		}
		int lenth;
		if (0 == groupPosition) {
			lenth = newsList.size();
		} else {
			lenth = otherList.size();
		}
		// Connector rules: the first row hides its top line, a group with one item hides all three
		// lines, the last row of a longer group keeps only the top line, and middle rows show all.
		// For three items, row 0 hides the top, row 1 shows everything, and row 2 hides the bottom
		// and the full line.
		if (0 == childPosition) {
			holder.linetop.setVisibility(View.INVISIBLE);
			holder.linebottom.setVisibility(View.VISIBLE);
			holder.lineall.setVisibility(View.VISIBLE);
			if ((childPosition + 1) == lenth) {
				holder.linetop.setVisibility(View.INVISIBLE);
				holder.linebottom.setVisibility(View.INVISIBLE);
				holder.lineall.setVisibility(View.INVISIBLE);
			}
		} else {
			if ((childPosition + 1) == lenth) {
				holder.linebottom.setVisibility(View.INVISIBLE);
				holder.linetop.setVisibility(View.VISIBLE);
				holder.lineall.setVisibility(View.INVISIBLE);
			} else {
				holder.linebottom.setVisibility(View.VISIBLE);
				holder.linetop.setVisibility(View.VISIBLE);
				holder.lineall.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Calendar.getInstance();

		return groupname[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		Calendar.getInstance();
		return groupname.length;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		groupItem group = new groupItem();
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.calendar_timeline_group_item, null);
			group.name = (TextView) convertView.findViewById(R.id.title_tv);
			group.weeks = (TextView) convertView.findViewById(R.id.title_weeks);
			group.layout = (RelativeLayout) convertView.findViewById(R.id.list_group_layout);
			convertView.setTag(group);
		} else {
			group = (groupItem) convertView.getTag();// 获取ViewHolder对象
		}
		Calendar.getInstance();

		group.name.setText(groupname[groupPosition]);
		// Uses the same colour array as the highlight, so the second group's background matches
		// the in-progress class colour.
		group.layout.setBackgroundResource(color[groupPosition]);
		// A new TermsDate is built on each header bind, and mSelCalendar must be non-null here;
		// week 5 shows as 教学第5周.
		TermsDate terms = new TermsDate(mcontext);
		int week = terms.GetTeachWeek(mSelCalendar.getTime());
		group.weeks.setText("教学第" + week + "周");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * View holder for a group header, kept in the header view's tag.
	 */
	public final class groupItem {
		public TextView name;
		public TextView weeks;
		public RelativeLayout layout;
	}

	/**
	 * View holder for a timeline row; the three line views draw the connector between consecutive
	 * items.
	 */
	public final class childItem {
		public TextView event;
		public TextView place;
		public TextView time;
		public ImageView icon;
		public View linetop;
		public View linebottom;
		public View lineall;
	}
}
