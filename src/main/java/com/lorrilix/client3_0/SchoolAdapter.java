/*
 * Feeds a grid of feature tiles from a list of maps with the keys "image", "name", "remind" and
 * "url", binding an icon, a label and a reminder line to each tile. The owner swaps the list with
 * setArrayList and then asks for a refresh, and each item's position doubles as its id.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.List;
import java.util.Map;

public class SchoolAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> school_data;

	SchoolAdapter(Context context, List<Map<String, Object>> school_data) {
		this.context = context;
		this.school_data = school_data;
	}
	
	

	/**
	 * Only replaces the reference; the grid shows the new list once notifyDataSetChanged is
	 * called, as the fragment does right after calling this.
	 */
	public void setArrayList(List<Map<String, Object>> school_data){
		this.school_data = school_data;
	}
	
	public final class SchoolItem {
		public ImageView image;
		public TextView name;
		public TextView remind;
	}

	@Override
	public int getCount() {
		return school_data.size();
	}

	@Override
	public Object getItem(int position) {
		return school_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each map is expected to hold an Integer drawable id under "image" and Strings under
		// "name" and "remind"; values of other types fail at the casts below.
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		SchoolItem item = null;
		
		if (convertView == null) {
			item = new SchoolItem();
			// The context passed to the constructor must be an Activity for this cast to succeed.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.school_item_layout, null);              
            item.image = (ImageView)convertView.findViewById(R.id.image);
            item.name = (TextView)convertView.findViewById(R.id.name);
			item.remind = (TextView)convertView.findViewById(R.id.remind);
			convertView.setTag(item);
		} else {
			item = (SchoolItem) convertView.getTag();
		}
		// Icon, name and reminder are written only for entries whose image differs from the
		// default head image; other entries get a cleared tile.
		if(!map.get("image").equals(R.drawable.default_userhead_image)){
		item.image.setImageResource((Integer)map.get("image"));
		item.name.setText((String) map.get("name"));	
		item.remind.setText((String) map.get("remind"));
		} else {
		item.image.setImageDrawable(null);
		item.name.setText("");
		item.remind.setText("");
		}
		return convertView;
	}

}
