/*
 * Binds notice kind items to single-selection rows, showing each kind's name and marking a
 * selected one with blue text and a visible dot. Row views are recycled, and their child views are
 * cached in a holder kept in the view's tag.
 */
package com.lorrilix.client3_0.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.NoticeKindItem;

import java.util.List;

/**
 * 通知类型列表适配器
 * 
 */
public class NoticeTypeListAdapter extends BaseAdapter {

	/**
	 * A view holder stored in each row's tag, so recycled rows skip findViewById.
	 */
	public final class TypeLayoutItem {
		public TextView textView;
		public ImageView blueDot;
	}

	private Context context;
	private List<NoticeKindItem> dataList;

	NoticeTypeListAdapter(Context context, List<NoticeKindItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged before the rows update.
	 */
	public void setArrayList(List<NoticeKindItem> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeKindItem data = (NoticeKindItem) getItem(position);
		TypeLayoutItem item = null;
		// Inflating requires context to be an Activity, because it is cast to get the layout
		// inflater.
		if (convertView == null) {
			item = new TypeLayoutItem();
			convertView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.common_text_singleselection_list_item_50dp, null);
			item.textView = (TextView) convertView
					.findViewById(R.id.mainTextView);
			item.blueDot = (ImageView) convertView
					.findViewById(R.id.singleSelectionImage);
			convertView.setTag(item);
		} else {
			item = (TypeLayoutItem) convertView.getTag();
		}

		item.textView.setText(data.getKindName());

		// A value of 0 means unselected; any other value marks the row as selected.
		if (data.getSelected() == 0) {
			item.textView.setTextColor(Color.BLACK);
			item.blueDot.setVisibility(View.GONE);
		} else {
			item.textView.setTextColor(context.getResources().getColor(
					R.color._3_0_blue_tab));
			item.blueDot.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
