/*
 * Binds a list of EmployItem to rows of the employ_list_item layout: a company title, source,
 * place, time and a grey line carrying a date. Which of these views show is chosen per row from
 * the item's fields. Time and date are sliced out of holdTime at fixed positions. The list is held
 * by reference; setemployArray swaps it and getEmployArray returns that same object.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.EmployItem;

import java.util.ArrayList;
import java.util.List;

public class EmployCTListAdapter extends BaseAdapter{
	
	private List <EmployItem> employ_array = new ArrayList<EmployItem>();
	private LayoutInflater mInflator;
	private Context mcontext;	
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public EmployCTListAdapter(Context context, List <EmployItem> array) {
		super();
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		employ_array = array;
	}

	public void setemployArray(List <EmployItem> array){
		employ_array = array;
	}
	/**
	 * Returns the list itself, so a caller's changes reach the adapter.
	 */
	public List<EmployItem> getEmployArray(){
		return employ_array;
	}
	@Override
	public int getCount() {
		int i = 0;
		i = (employ_array!=null) ?employ_array.size() : 0;
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Returns the item at position; its id below is the position itself.
		return employ_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int row = position;
	
		employCTListItem employCTListItem;
		// Views are found once per inflated row, then taken from the tag of recycled rows.
		if (convertView == null) {

			employCTListItem = new employCTListItem();
			convertView = mInflator.inflate(R.layout.employ_list_item, null);			
			employCTListItem.employTitle = (TextView) convertView.findViewById(R.id.employTitle);
			employCTListItem.shortInforSource = (TextView) convertView.findViewById(R.id.shortInforSource);
			employCTListItem.holdPlace = (TextView) convertView.findViewById(R.id.holdPlace);
			employCTListItem.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
			employCTListItem.publishDate = (TextView) convertView.findViewById(R.id.publishDate);
			employCTListItem.greyLine = (LinearLayout)convertView.findViewById(R.id.greyLine);
			convertView.setTag(employCTListItem);
		}
		else {
			employCTListItem = (employCTListItem) convertView.getTag();
		}	
			
		String company = employ_array.get(row).getCompany();
		String shortInforSource = employ_array.get(row).getShortInforSource();
		String holdPlace = employ_array.get(row).getHoldPlace();
		String holdTime = employ_array.get(row).getHoldTime();
		String publishDate = employ_array.get(row).getPublishDate();
		int flag = employ_array.get(row).getFlag();
		// With no source the place is always shown, using the placeholder "未提及" when the place is
		// also empty.
		if(shortInforSource==null||shortInforSource.length()<=0)
		{			
			employCTListItem.shortInforSource.setVisibility(View.GONE);
			employCTListItem.holdPlace.setVisibility(View.VISIBLE);
			if(holdPlace==null||holdPlace.length()<=0){
				holdPlace = "未提及";
			}
		}else{
			
			// With a source, the place shows only if it has text.
			if(holdPlace == null||holdPlace.length()<=0){
				employCTListItem.holdPlace.setVisibility(View.GONE);
			}else{
				employCTListItem.holdPlace.setVisibility(View.VISIBLE);
			}
			employCTListItem.shortInforSource.setVisibility(View.VISIBLE);
		}
		
		String detailTime = null;
		String detailDate = null;
		// holdTime needs at least 16 characters. A value shaped "YYYY-MM-DD hh:mm:ss" gives
		// detailDate "MM-DD" (characters 5 to 9) and detailTime "hh:mm" (characters 11 to 15); a
		// shorter string throws.
		if(holdTime!=null)
		{
			detailTime = holdTime.substring(11,16);    //这里需要从holdTime中切割出具体时间
			detailDate = holdTime.substring(5,10);    //这里需要从holdTime中切割出具体日期
		}else
		{
			 // A missing time forces flag 0, so the grey line is hidden and no null date is set.
			 flag = 0;
		}
		// Only flag 1 shows the grey line and sets the date; other rows leave the date text
		// unchanged.
		if(flag==1)
		{
			employCTListItem.publishDate.setText(detailDate);
			employCTListItem.greyLine.setVisibility(View.VISIBLE);
		}else{
			employCTListItem.greyLine.setVisibility(View.GONE);
		}
		
		// "00:00" counts as no time and hides the time view, just as a missing time does.
		if(detailTime == null || detailTime.equals("00:00")){
			employCTListItem.publishTime.setVisibility(View.GONE);
		}else{
			employCTListItem.publishTime.setVisibility(View.VISIBLE);
		}
		employCTListItem.employTitle.setText(company);
		employCTListItem.shortInforSource.setText(shortInforSource);
		employCTListItem.holdPlace.setText(holdPlace);
		employCTListItem.publishTime.setText(detailTime);
		
		return convertView;
	}

	/**
	 * Holder for the six views of one row, kept in the row view's tag.
	 */
	public final class employCTListItem {
		public LinearLayout greyLine;
		public TextView employTitle;		
		public TextView shortInforSource;
		public TextView holdPlace;
		public TextView publishTime;
		public TextView publishDate;
	}
}
