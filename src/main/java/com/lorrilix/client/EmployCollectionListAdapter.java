/*
 * Binds bookmarked job items to rows of employ_list_item, showing title, type and a trimmed add
 * time, with the hold-place view hidden. The collection activity swaps the list in through
 * setemployArray and resolves row clicks through getEmployArray.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.utils.AnalyzeJobData;

import java.util.ArrayList;
import java.util.List;

public class EmployCollectionListAdapter extends BaseAdapter{
	
	private Context mcontext;
	private List<AnalyzeJobData.EmployCollectionItem> employ_array = new ArrayList<AnalyzeJobData.EmployCollectionItem>();
	private LayoutInflater  mInflator;
	
	public EmployCollectionListAdapter(Context context, List<AnalyzeJobData.EmployCollectionItem> array)
	{
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		// The initializer's empty list is replaced here by the caller's list.
		employ_array = array;
	}
	public void setemployArray(List<AnalyzeJobData.EmployCollectionItem> array)
	{
		employ_array = array;
	}
	
	public List<AnalyzeJobData.EmployCollectionItem> getEmployArray()
	{
		return employ_array;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return employ_array != null ? employ_array.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null and 0; the activity reads rows through getEmployArray instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmployCollectionListItem mItem;
		// View-holder pattern: a new row looks up its TextViews once and keeps them in the tag,
		// and a recycled row reuses them.
		if(convertView == null)
		{
			mItem = new EmployCollectionListItem();
			convertView = mInflator.inflate(R.layout.employ_list_item, null);
			mItem.title = (TextView) convertView.findViewById(R.id.employTitle);
			mItem.addtime = (TextView) convertView.findViewById(R.id.publishTime);
			mItem.type = (TextView) convertView.findViewById(R.id.shortInforSource);
			TextView holdplace = (TextView) convertView.findViewById(R.id.holdPlace);
			// Hidden only when the row is first inflated; no bind step shows it again, so recycled
			// rows stay hidden too.
			holdplace.setVisibility(View.GONE);
			convertView.setTag(mItem);
		}
		else {
			mItem = (EmployCollectionListItem)convertView.getTag();
		}
			
        String title = employ_array.get(position).getTitle();
        String type = employ_array.get(position).getType();
        // substring(5, 10) keeps characters 5 to 9, which is the "MM-dd" part of a "yyyy-MM-dd..."
        // string; a value shorter than 10 characters throws.
        String addtime = employ_array.get(position).getAddTime().substring(5, 10);
        
        mItem.title.setText(title);
        mItem.type.setText(type);
        mItem.addtime.setText(addtime);
           
		
		return convertView;
	}
	
	public final class EmployCollectionListItem
    {
        public TextView title;
        public TextView type;
        public TextView addtime;
    }

}
