/*
 * Feeds an expandable list in which each group is a news column (UniversityNewsIndexItem) and its
 * children are that column's news items. Group rows show the column name, and child rows show the
 * item's title, channel name and a rounded, cached thumbnail. Tapping a child builds an intent
 * whose data is the item's news body link and whose extras carry the title, image, news id, IsCol
 * flag and the user's token and id, which the detail screen reads. setNewsIndexArray only swaps
 * the list, so the caller must call notifyDataSetChanged for the rows to refresh.
 */
package com.lorrilix.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UniversityNewsIndexItem;
import com.lorrilix.client.data.UserInforData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UniversityNewsIndexListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflator;
	private List<UniversityNewsIndexItem> IndexArray;
	private int groupPosition;
	private int childPosition;
	private UserInforData User;
	DisplayImageOptions options ;
	/**
	 * Shared Universal Image Loader instance; it must already be configured by the app before the
	 * first getChildView call.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance(); 
	
	
	public UniversityNewsIndexListAdapter(Context c,
			List<UniversityNewsIndexItem> IndexArray, UserInforData Users) {
		mContext = c;
		this.IndexArray = IndexArray;
		this.User = Users;
		mInflator = LayoutInflater.from(mContext);
		// Uses the no_image drawable while loading, for an empty URI and on failure, caches
		// bitmaps in memory and on disc, and rounds the corners with a radius of 5 px.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
	}

	public void setNewsIndexArray(List<UniversityNewsIndexItem> IndexArray) {
		this.IndexArray = IndexArray;
	}

	public void setPosition(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indices must be in range; the group's item list is read live from IndexArray on
		// every call.
		return IndexArray.get(groupPosition).getUniversityNewsItemArray()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return IndexArray.get(groupPosition).getUniversityNewsItemArray()
				.size();
	}

	/**
	 * Holds the child row's views, stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	public final class childLayoutItem {
		public ImageView image;
		public TextView title;
		public TextView chnteTextView;
		public RelativeLayout layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but replaced by the tag when convertView is
		// recycled.
		childLayoutItem item = new childLayoutItem();
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.newslist_item_layout, null);
			item.image = (ImageView) convertView
					.findViewById(R.id.newsListImage);
			item.title = (TextView) convertView.findViewById(R.id.newsTitleText);
			item.chnteTextView = (TextView) convertView.findViewById(R.id.newsTypeText);
			item.layout = (RelativeLayout) convertView.findViewById(R.id.newslistLayout);
			convertView.setTag(item);
		} else {
			item = (childLayoutItem) convertView.getTag();
		}

		String simage = IndexArray.get(groupPosition)
				.getUniversityNewsItemArray().get(childPosition).getImage();
		String stitle = IndexArray.get(groupPosition)
				.getUniversityNewsItemArray().get(childPosition).getTitle();
		String chnString = IndexArray.get(groupPosition)
				.getUniversityNewsItemArray().get(childPosition).getChnname();
		
		item.title.setText(stitle);
		item.chnteTextView.setText(chnString);
		// Reusing a row's ImageView lets the loader cancel the previous row's pending image for
		// it.
		imageLoader.displayImage(simage, item.image, options);
		
		
		// A new listener is attached on every bind, so a recycled row always opens the item it
		// currently shows.
		item.layout.setOnClickListener(new childItemOnClickListener(groupPosition, childPosition));

		return convertView;
	}

	/**
	 * Captures the positions at bind time and looks the item up in IndexArray only when clicked,
	 * so the click uses whatever list is current then.
	 */
	private class childItemOnClickListener implements View.OnClickListener {
		private int groupPosition, childPosition;

		public childItemOnClickListener(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The custom action and category, limited to this app's package, make the intent
			// resolve only to a matching activity inside this app.
			intent.setAction("lorrilix");
			intent.setPackage(mContext.getPackageName());
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory("lorrilix");
			// The detail screen takes the article id from the "id" query parameter of this URI.
			intent.setData(Uri.parse(IndexArray
					.get(groupPosition).getUniversityNewsItemArray()
					.get(childPosition).getNewsBodyLink()));
			intent.putExtra("imagepath", IndexArray
					.get(groupPosition).getUniversityNewsItemArray()
					.get(childPosition).getImage());
			intent.putExtra("title", IndexArray
					.get(groupPosition).getUniversityNewsItemArray()
					.get(childPosition).getTitle());
			intent.putExtra("token", User.getUsertoken());
			intent.putExtra("userid", User.getUserID());
			intent.putExtra("newsid", IndexArray
					.get(groupPosition).getUniversityNewsItemArray()
					.get(childPosition).getNewsId());
			// IsCol decides which more-menu the detail screen offers.
			intent.putExtra("IsCol", IndexArray
					.get(groupPosition).getUniversityNewsItemArray()
					.get(childPosition).getIsCol());
			MobclickAgent.onEvent(mContext, "UniversityNewsIndexListAdapter","资讯详情");
			mContext.startActivity(intent);
		}

	}

	public final class groupLayoutItem {
		public TextView ColName;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return IndexArray.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return IndexArray.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		groupLayoutItem item = new groupLayoutItem();
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.newslist_index_layout, null);
			item.ColName = (TextView) convertView.findViewById(R.id.col_name);
			convertView.setTag(item);
		} else {
			item = (groupLayoutItem) convertView.getTag();
		}

		// Group rows only show the column name; the group holder works like the child one.
		item.ColName.setText(IndexArray.get(groupPosition).getName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
