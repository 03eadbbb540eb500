/*
 * Renders each sent-notice row, reusing row views through a NoticeLayoutItem holder kept in the
 * view tag. The notice's subtype decides how the title and content are laid out, and a footer
 * shows the formatted send time with the kind text and the read count over the total.
 */
package com.lorrilix.client3_0.notice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.CommonListAdapter;
import com.lorrilix.client3_0.data.NoticeContentItem;

import java.util.ArrayList;

public class NoticeMyReleaseListAdapter extends CommonListAdapter<NoticeContentItem>{
	public NoticeMyReleaseListAdapter(Context context,
			ArrayList<NoticeContentItem> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeContentItem data = (NoticeContentItem) getItem(position);
		NoticeLayoutItem item;
		if (convertView == null) {
			item = new NoticeLayoutItem();
			convertView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.notice_manage_item_layout, null);
			item.titleText = (TextView) convertView.findViewById(R.id.titleText);
			item.contentText = (TextView) convertView
					.findViewById(R.id.contentText);
			item.timeAndKindText = (TextView) convertView
					.findViewById(R.id.timeAndKindText);
			item.confirmNumText = (TextView) convertView
					.findViewById(R.id.confirmNumText);
			convertView.setTag(item);
		} else {
			item = (NoticeLayoutItem) convertView.getTag();
		}
		// Subtype 0 has no separate title, so its content fills a two-line title view; subtype 1
		// shows a one-line title above the content. Rows are recycled, so each branch resets the
		// visibility and line count.
		if(data.getSubtype()==0)
		{
			item.contentText.setVisibility(View.GONE);
			item.titleText.setLines(2);
			item.titleText.setText(data.getContent());
		}
		else if(data.getSubtype()==1)
		{
			item.titleText.setLines(1);
			item.contentText.setVisibility(View.VISIBLE);
			item.titleText.setText(data.getTitle());
			item.contentText.setText(data.getContent());
		}
		
		// kk is the 1-24 hour field, so midnight shows as 24.
		item.timeAndKindText.setText(DateConversion.getFormatTime(data.getTime(),"yyyy-MM-dd kk:mm:ss")+" · "+data.getKindText());
		// Read count over the total, e.g. 12 reads out of 30 shows "12/30".
		item.confirmNumText.setText(data.getReadnum()+"/"+data.getAll());
		return convertView;
	}

	public final class NoticeLayoutItem {
		public TextView titleText;
		public TextView contentText;
		public TextView timeAndKindText;
		public TextView confirmNumText;
	}

}
