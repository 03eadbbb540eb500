/*
 * Binds a list of id/name items to multiple-choice rows with a text label and a toggle image.
 * getView reuses rows through a holder kept in the view tag and styles each row from the item's
 * selected flag. A flag of 0 gives black text and the "off" icon; any other value gives blue text
 * and the "on" icon. The context must be an Activity, because its layout inflater is obtained by a
 * cast. setArrayList only swaps the list reference, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.lorrilix.client3_0.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.CommonIdNameItem;

import java.util.List;

public class CommunicationGroupListAdapter extends BaseAdapter {
    
	private Context context;
	private List<CommonIdNameItem> list;

	CommunicationGroupListAdapter(Context context, List<CommonIdNameItem> list) {
       
		this.context = context;
		this.list = list;
	}
	
	public void setArrayList(List<CommonIdNameItem> list) {
		this.list = list;
	}	

	@Override
	public int getCount() {
	    
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	    
	    return list.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		// The position doubles as the row id; the items' own ids are not used here.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CommonIdNameItem item = (CommonIdNameItem) getItem(position);
		NoticeLayoutItem nItem = null;
		// A new row is inflated only when no recycled view is given; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {

			nItem = new NoticeLayoutItem();
			LayoutInflater flater = ((Activity) context).getLayoutInflater();
			convertView = flater.inflate(R.layout.common_text_multipleselection_list_item_50dp, null);

			nItem.textView = (TextView) convertView.findViewById(R.id.mainTextView);
			nItem.selectImage = (ImageView) convertView.findViewById(R.id.multipleSelectionImage);
			
			convertView.setTag(nItem);
		} else {
			
			nItem = (NoticeLayoutItem) convertView.getTag();
		}

		nItem.textView.setText(item.getName());
		// The row is restyled in both branches because a recycled view may still carry the
		// previous item's colours.
		if (item.getSelected() == 0) {
			nItem.textView.setTextColor(Color.BLACK);
			nItem.selectImage.setImageDrawable(context.getResources().getDrawable(R.drawable.select_toggle_off));
		} else {
			nItem.textView.setTextColor(context.getResources().getColor(R.color._3_0_blue_tab));
			nItem.selectImage.setImageDrawable(context.getResources().getDrawable(R.drawable.select_toggle_on));
		}
		return convertView;
	}

	/**
	 * Holder that caches the two child views of a row, so findViewById runs once per inflated row.
	 */
	public final class NoticeLayoutItem {
	    
		public TextView textView;
		public ImageView selectImage;
	}
	
	
}
