/*
 * Lists users as rows with a round avatar, a name and an optional delivery mark. Avatars load
 * through the Universal Image Loader singleton with the options built in the constructor. Rows are
 * recycled through a LayoutItem holder kept in the view tag, so getView resets every field it
 * shows.
 */
package com.lorrilix.client3_0.notice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SimpleUserInfoItem;

import java.util.ArrayList;

public class NoticeReaderAdapter extends BaseAdapter {

	DisplayImageOptions options;
	private Context context;
	private ArrayList<SimpleUserInfoItem> list = new ArrayList<SimpleUserInfoItem>();
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public NoticeReaderAdapter(Context context,
			ArrayList<SimpleUserInfoItem> list) {
		super();
		this.context = context;
		this.list = list;
		// Uses a placeholder avatar while loading, for an empty path and on failure; images are
		// cached in memory and on disc, and a 300 px corner radius makes typical small avatars
		// render as circles.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(
						new RoundedBitmapDisplayer(
								300)).build();
		// Initialises the shared loader with default settings before any getView call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Swaps the backing list without redrawing; notifyDataSetChanged is needed afterwards.
	 */
	public void setArray(ArrayList<SimpleUserInfoItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public final class LayoutItem {
		public TextView textView;
		public ImageView imageView;
		public ImageView imageRight;
		public TextView subTextView;
	}

	@Override
	public SimpleUserInfoItem getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleUserInfoItem data=getItem(position);
		LayoutItem item;
		if (convertView == null) {
			item = new LayoutItem();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.common_icon_text_subtext_item_50dp, null);
			item.textView = (TextView) convertView.findViewById(R.id.text);
			item.imageView = (ImageView) convertView.findViewById(R.id.image);
			item.subTextView = (TextView) convertView.findViewById(R.id.subtext);
			item.imageRight = (ImageView) convertView
					.findViewById(R.id.righticon);
			convertView.setTag(item);
		} else {
			item = (LayoutItem) convertView.getTag();
		}
		// extraInt 0 shows not delivered with a warning icon and 1 shows delivered with an ok
		// icon; any other value hides both, which a recycled row needs done explicitly.
		if (data.getExtraInt() == 0) {
			item.subTextView.setVisibility(View.VISIBLE);
			item.subTextView.setText("未送达");
			item.imageRight.setVisibility(View.VISIBLE);
			item.imageRight.setImageResource(R.drawable.icon_warning);
		} else if (data.getExtraInt() == 1) {
			item.subTextView.setVisibility(View.VISIBLE);
			item.subTextView.setText("已送达");
			item.imageRight.setVisibility(View.VISIBLE);
			item.imageRight.setImageResource(R.drawable.icon_ok);
		} else {
			item.subTextView.setVisibility(View.GONE);
			item.imageRight.setVisibility(View.GONE);
		}
		imageLoader.displayImage(data.getFacepath(), item.imageView, options);
		item.textView.setText(data.getRealname());
		return convertView;
	}

}
