/*
 * Adapts a list of push items to notice_list_item rows, keeping each row's views in a holder
 * stored in its tag so recycled rows are rebound without new lookups. The list reference can be
 * swapped through setArrayList.
 */
package com.lorrilix.client3_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client.utils.SRC;
import com.lorrilix.client3_0.data.PushDataItem;

import java.util.List;

public class AffairPushListAdapter extends BaseAdapter {

	private Context context;
	private List<PushDataItem> dataList;

	AffairPushListAdapter(Context context, List<PushDataItem> list) {
		this.context = context;
		this.dataList = list;
	}

	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged, as the activity's
	 * receiver does, for the rows to redraw.
	 */
	public void setArrayList(List<PushDataItem> list) {
		this.dataList = list;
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
		// Positions serve as ids, so an id does not stay with its item when the list is swapped.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushDataItem dataItem = (PushDataItem) getItem(position);
		NoticeLayoutItem layoutItem = null;
		if (convertView == null) {
			layoutItem = new NoticeLayoutItem();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.notice_list_item, null);
			layoutItem.time = (TextView) convertView.findViewById(R.id.time);
			layoutItem.title = (TextView) convertView.findViewById(R.id.title);
			layoutItem.content = (TextView) convertView.findViewById(R.id.content);
			layoutItem.from = (TextView) convertView.findViewById(R.id.from);
			layoutItem.state = (TextView) convertView.findViewById(R.id.state);
			layoutItem.leftBottomText = (TextView) convertView.findViewById(R.id.leftBottomText);
			convertView.setTag(layoutItem);
		} else {
			layoutItem = (NoticeLayoutItem) convertView.getTag();
		}
		// The time goes through DateConversion with the given pattern, and the title and content
		// are copied as they are. The bottom text names the item's source as 查看<name>详情, with the
		// name taken from SRC.getSRCName.
		layoutItem.time.setText(DateConversion.getFormatTime(dataItem.getTime(), "yyyy-MM-dd kk:mm:ss"));
		layoutItem.title.setText(dataItem.getTitle());
		layoutItem.content.setText(dataItem.getContent());
		layoutItem.leftBottomText.setText("查看" + SRC.getSRCName(dataItem.getSrc()) + "详情");
		return convertView;
	}

	/**
	 * Holds the row's six text views after the first lookup.
	 */
	public final class NoticeLayoutItem {
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView from;
		public TextView state;
		public TextView leftBottomText;
	}
}
