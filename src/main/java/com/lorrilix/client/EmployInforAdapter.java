/*
 * Binds job listings to rows showing company, city and the month-day of the publish time. Rows are
 * grouped by publish date: each item's flag decides whether the row shows the date label and grey
 * separator line. An item's flag is cleared when its date equals the previous item's date. The
 * owner swaps data through setemployArray and reads it through getEmployArray.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.data.EmployItem;

import java.util.ArrayList;
import java.util.List;

public class EmployInforAdapter extends BaseAdapter{
	
	private Context mcontext;
	private List<EmployItem> employ_array = new ArrayList<EmployItem>();
	private LayoutInflater  mInflator;
	
	public EmployInforAdapter(Context context, List<EmployItem> array)
	{
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		employ_array = array;
	}
	public void setemployArray(List<EmployItem> array)
	{
		employ_array = array;
	}
	
	public List<EmployItem> getEmployArray()
	{
		return employ_array;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return employ_array != null ? employ_array.size() : 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		employInforListItem mItem;
		// A new row finds its six views once and stores them in the tag; a recycled row reuses
		// them.
		if(convertView == null)
		{
			mItem = new employInforListItem();
			convertView = mInflator.inflate(R.layout.employ_list_item, null);
			mItem.employTitle = (TextView) convertView.findViewById(R.id.employTitle);
			mItem.relatedCity = (TextView) convertView.findViewById(R.id.shortInforSource);
			mItem.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
			mItem.publishDate = (TextView) convertView.findViewById(R.id.publishDate);
			mItem.holdPlace = (TextView) convertView.findViewById(R.id.holdPlace);
			mItem.greyLine = (LinearLayout) convertView.findViewById(R.id.greyLine);
			convertView.setTag(mItem);
		}
		else {
			mItem = (employInforListItem)convertView.getTag();
		}
			
        String company = employ_array.get(position).getCompany();
        String relatedCity = employ_array.get(position).getRelatedCity();
        String publishTime = employ_array.get(position).getPublishDate();
        String pubTime = employ_array.get(position).getPublishTime();
        // Stays null for position 0, so the first row never matches a previous date.
        String stringtime1 = null;
        if (position != 0){
        	stringtime1 = employ_array.get(position-1).getPublishDate();
        }
        // Only the first item of each date shows the date header
        if(publishTime.equals(stringtime1))
        	employ_array.get(position).setFlag(0);
        int flag = employ_array.get(position).getFlag();
        String _time = null;
        // A null publish time sets the time view to null, which leaves it blank.
        if (pubTime == null)
        	_time = null;
        else
        	_time = pubTime.substring(5, 10);
        
        // A null or empty city shows a fixed placeholder text.
        if (relatedCity == null || relatedCity.length() <= 0){
        	relatedCity = "未提及";
        }
        
        mItem.employTitle.setText(company);
        mItem.relatedCity.setText(relatedCity);
        mItem.publishTime.setText(_time);
        mItem.holdPlace.setVisibility(View.GONE);
        // Flag 1 sets the date label and shows the grey line; any other value only hides the line.
        if (flag == 1){
        	mItem.publishDate.setText(publishTime);
            mItem.greyLine.setVisibility(View.VISIBLE);
        }else{
        	mItem.greyLine.setVisibility(View.GONE);
        }           
		
		return convertView;
	}
	
	public final class employInforListItem
    {
        public TextView employTitle;
        public TextView publishTime;
        public TextView publishDate;
        public TextView relatedCity;
        public TextView holdPlace;
        public LinearLayout greyLine;
    }
	
	@Override
	public Object getItem(int arg0) {
		// Returns the item itself, and getItemId returns the position as the id.
		return employ_array.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


}
