/*
 * Shows reward entries in a list, one row per RewardItemData, filling the row's title, date and
 * number text views from the item's type, time and reward. Rows are inflated once and then reused
 * through a view-holder tag.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.RewardItemData;

import java.util.ArrayList;

public class RewardAdapter extends CommonListAdapter<RewardItemData> {
	
	protected RewardAdapter(Context context, ArrayList list) {
		super(context, list);
	}
	
	/**
	 * Holder kept as the row view's tag so that recycled rows skip the findViewById lookups.
	 */
	public final class RewardLayout {
		public TextView Title;
		public TextView Time;
		public TextView Number;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardLayout item = null;
		if (convertView == null) {
			item = new RewardLayout();
			// The context must be an Activity, because its layout inflater is reached through this
			// cast.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_reward_item, null);              
            item.Title = (TextView)convertView.findViewById(R.id.score_item_title);
            item.Time = (TextView)convertView.findViewById(R.id.score_item_date);
            item.Number = (TextView)convertView.findViewById(R.id.score_item_number);
			convertView.setTag(item);
		} else {
			item = (RewardLayout) convertView.getTag();
		}
		
		item.Title.setText(list.get(position).getType());
		item.Time.setText(list.get(position).getTime());
		item.Number.setText(list.get(position).getReward());
		
		return convertView;
	}
}
