/*
 * Feeds a list view with part-time job rows, each showing a title, an entry count, a salary, a
 * remote image and at most one of two badges. The adapter keeps a reference to the caller's list
 * rather than a copy, so the owner swaps data through setdata and then notifies the view. getView
 * reuses recycled row views and caches their child views in an Infor_Item tag, so the view lookups
 * happen only when a row is first inflated.
 */
package com.lorrilix.client.parttime;

import android.content.Context;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the owner; getCount and getView both read whatever list was last
	 * assigned.
	 */
	public List<ContentItem> content_array = new ArrayList<ContentItem>();
	private LayoutInflater mInflator;
	private int top = 0;
	private Context mcontext;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public Infor_Item item = new Infor_Item();
	public int row;

	public ContentAdapter(Context context, List<ContentItem> array) {

		this.mInflator = LayoutInflater.from(context);
		this.mcontext = context;
		this.content_array = array;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Only replaces the reference; the list view does not redraw until the caller calls a notify
	 * method, as ParttimeJobActivity does right after each call.
	 */
	public void setdata(List<ContentItem> array) {
		this.content_array = array;
	}

	@Override
	public int getCount() {
		return content_array.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// item and row are overwritten on every call, so after a layout pass they hold the holder
		// and position of the last row drawn, not of any particular row.
		item = new Infor_Item();
		row = position;
		// Only a fresh inflation runs the findViewById lookups; a recycled view brings its holder
		// back through its tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.parttime_job_item, null);
			item.mimage = (ImageView) convertView.findViewById(R.id.image);
			item.mtitle = (TextView) convertView.findViewById(R.id.title);
			item.mentry_count = (TextView) convertView
					.findViewById(R.id.entry_count);
			item.msalary = (TextView) convertView.findViewById(R.id.salary);
			item.mhot = (ImageView) convertView.findViewById(R.id.hot_logo);
			item.mnew = (ImageView) convertView.findViewById(R.id.new_logo);
			convertView.setTag(item);
		} else {
			item = (Infor_Item) convertView.getTag();
		}
			// 设置item数据
			String simage = content_array.get(position).getImage_url();
			String stitle = content_array.get(position).getTitle();
			String scount = content_array.get(position).getEntry_count();
			String ssalary = content_array.get(position).getSalary();
			item.mtitle.setText(stitle);
			item.mentry_count.setText(scount);
			item.msalary.setText(ssalary);
			imageLoader.displayImage(simage, item.mimage);
			// Both badges are hidden first because a recycled row keeps the visibility set for its
			// previous item. The two checks test different final characters, so at most one badge
			// ends up shown: a value ending in 新 shows only the new logo.
			item.mhot.setVisibility(ImageView.INVISIBLE);
			item.mnew.setVisibility(ImageView.INVISIBLE);
			if (content_array.get(position).getHotornew().endsWith("火"))
				item.mhot.setVisibility(ImageView.VISIBLE);
			if (content_array.get(position).getHotornew().endsWith("新"))
				item.mnew.setVisibility(ImageView.VISIBLE);
		return convertView;
	}

	public final class Infor_Item {
		public ImageView mimage;
		public TextView mtitle;
		public TextView msalary;
		public TextView mentry_count;
		public ImageView mhot;
		public ImageView mnew;
	}
}
