/*
 * Binds instructor items to rows that show the real name and a rounded avatar, with a letter
 * header only on the first row of each sort-letter group. getSectionForPosition maps a row to the
 * char code of its sort letter, and getPositionForSection scans for the first row with that code.
 * getView combines the two to decide on headers, and the activity's side bar uses
 * getPositionForSection to jump.
 */
package com.lorrilix.client3_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SimpleUserInfoItem;

import java.util.ArrayList;

public class InstructorListAdapter extends CommonListAdapter<SimpleUserInfoItem> implements SectionIndexer {
	private LayoutInflater mInflator;
	public int row;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;


	InstructorListAdapter(Context context,
			 ArrayList<SimpleUserInfoItem> list) {
		super(context, list);
		mInflator = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	
		// Falls back to default_userhead_image while loading, for empty URIs and on failure, and
		// caches images in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_userhead_image)
		.showImageForEmptyUri(R.drawable.default_userhead_image)
		.showImageOnFail(R.drawable.default_userhead_image)
		.cacheInMemory(true) // default = false ;
		.cacheOnDisc(true) // default = false ;
		.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}


	/**
	 * Keeps the caller's list by reference and redraws, so later changes to that list appear on
	 * the next redraw.
	 */
	public void updateListView(ArrayList<SimpleUserInfoItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// row always equals position for the current call, and it is what indexes the list below.
		row = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflator.inflate(
					R.layout.big_data_student_list_item, null);
			holder.tagbar = (RelativeLayout) convertView.findViewById(R.id.tagbar);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SimpleUserInfoItem mContent = list.get(row);
		int section = getSectionForPosition(position);

		// Example with sort letters A, A, B: row 0 maps to 65 and the first A is at 0, so it gets
		// a header. Row 1 also maps to 65, but 0 is not 1, so its header is hidden. Row 2 starts B
		// and shows a header.
		if (position == getPositionForSection(section)) {
			holder.tagbar.setVisibility(View.VISIBLE);
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getSortLetter());
		} else {
			holder.tagbar.setVisibility(View.GONE);
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvName.setText(mContent.getRealname());
		// 显示头像
		imageLoader.displayImage(mContent.getFacepath(), holder.ivHead, options);

		return convertView;
	}
	class ViewHolder {
		RelativeLayout tagbar;
		TextView tvLetter;
		ImageView ivHead;
		TextView tvName;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {

		// Returns the char code of the stored sort letter's first character as is, e.g. 'A' gives
		// 65.
		return list.get(position).getSortLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that compares the uppercased first character of each sort letter; the
		// first match wins, and -1 means there is none.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Uppercases the first character after trimming, so "  li" gives "L" and "3a" gives "#".
		// An empty or all-space string throws, because substring(0, 1) needs one character.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}


}
