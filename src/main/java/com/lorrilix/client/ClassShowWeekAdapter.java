/*
 * Adapter for a list of MaxWeekNumber rows, each labelled with its own position, so a count of 20
 * shows 0 to 19. setChoiceList only changes the count and does not notify, so the caller must call
 * notifyDataSetChanged for the list to redraw. getView casts the context to Activity to get its
 * inflater, so the constructor needs an Activity and rows reuse their views through a
 * ChoiceLayoutItem tag.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassShowWeekAdapter extends BaseAdapter {
	
	private Context context;
	private int MaxWeekNumber;
	
	public ClassShowWeekAdapter(Context context,int number){
		this.context = context;
		MaxWeekNumber = number;
	}

	public int getCount() {
		return MaxWeekNumber;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Changes only the row count; the next getCount reads it.
	 */
	public void setChoiceList(int number){
		MaxWeekNumber = number;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceLayoutItem tmp;
		
		if (convertView == null) {
			tmp = new ChoiceLayoutItem();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.class_week_list_item, null);
			tmp.textView = (TextView) convertView.findViewById(R.id.textView);
			tmp.selectView = (ImageView) convertView.findViewById(R.id.brackView);

			convertView.setTag(tmp);
		} else {
			tmp = (ChoiceLayoutItem) convertView.getTag();
		}
		// The label is the zero-based position, not a week number starting at 1.
		tmp.textView.setText(position+"");
		
		return convertView;
	}


	public final class ChoiceLayoutItem {
		public TextView textView;
		public ImageView selectView;
	}

}
