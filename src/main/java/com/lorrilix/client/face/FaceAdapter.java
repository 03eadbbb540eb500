package com.lorrilix.client.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrilix.client.R;

import java.util.List;

/**
 * 一页表情的适配器
 */
public class FaceAdapter extends BaseAdapter {

	private List<ChatEmoji> data;
	private LayoutInflater inflater;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.inflater = LayoutInflater.from(context);
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEmoji emoji = data.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_iv_face);
		// Blank cells that fill up the page show nothing.
		if (emoji.getId() == 0) {
			image.setImageDrawable(null);
		} else {
			image.setImageResource(emoji.getId());
		}
		return convertView;
	}
}
