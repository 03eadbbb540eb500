/*
 * Adapter for a grid of application tiles. Each tile shows the item's name and an icon, taken from
 * a bitmap for ApplicationItemExtra and from a resource id for other items. A red dot appears when
 * the item's English name is in a guide set that GuidePreferences loads for the current user via
 * getUidRoleidType(). The set is loaded in the constructor and reloaded on every
 * notifyDataSetChanged, so cleared guide entries hide their dots on the next redraw.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.ApplicationItem;
import com.lorrilix.client.data.ApplicationItemExtra;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.GuidePreferences;

import java.util.ArrayList;
import java.util.HashSet;

public class ApplicationAdapter extends BaseAdapter {
	DisplayImageOptions options;
	private LayoutInflater mInflator;
	private Context mcontext;

	// ImageLoader
	public ImageLoader	imageLoader	= ImageLoader.getInstance();
	ArrayList<ApplicationItem>	application_array = new ArrayList<ApplicationItem>();
	
	/**
	 * Replaced in the constructor by the stored guide set, which may be null. getView checks for
	 * both null and empty.
	 */
	HashSet<String> set = new HashSet<String>();
	
	UserInforData user;
	GuidePreferences guidePref;

	public ApplicationAdapter(Context c, ArrayList<ApplicationItem> actionitem) {
		mInflator = LayoutInflater.from(c);
		this.mcontext = c;
		// 图片显示选项
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// loaddata
		this.application_array = actionitem;
		user = new UserInforData(c);
		guidePref = new GuidePreferences(mcontext);
		set = guidePref.getAppPageGuideSet(user.getUidRoleidType());
	}

	/**
	 * Only swaps the list. The grid redraws, and the guide set is reloaded, only when
	 * notifyDataSetChanged is called afterwards.
	 */
	public void setArray(ArrayList<ApplicationItem> actionitem) {
		application_array = actionitem;
	}

	@Override
	public int getCount() {
		System.out.println("The set array size is: " + application_array.size());
		return application_array.size();
	}

	@Override
	public ApplicationItem getItem(int position) {
		return application_array.get(position);
	}		

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable if the list changes.
		return position;
	}

	public final class ApplicationLayoutItem {
		public FrameLayout frameLayout;
		public ImageView applicationImage;
		public TextView applicationName;
		public ImageView applicationRedDot;
	}

	public ApplicationLayoutItem ApplicationLayoutItem = new ApplicationLayoutItem();	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationLayoutItem = new ApplicationLayoutItem();
		// Recycled views carry their holder as a tag, so findViewById runs only when a tile is
		// first inflated.
		if (convertView == null) {
			// gets an inflate to apply the layout of the indicated XML file.
			convertView = mInflator.inflate(R.layout.application_new_grid_item, null);
			ApplicationLayoutItem.frameLayout = (FrameLayout) convertView
					.findViewById(R.id.applicationItemLayout);
			ApplicationLayoutItem.applicationImage = (ImageView) convertView
					.findViewById(R.id.applicationImageview);
			ApplicationLayoutItem.applicationName = (TextView) convertView
					.findViewById(R.id.applicationName);
			ApplicationLayoutItem.applicationRedDot  = (ImageView) convertView.findViewById(R.id.redDot);
			convertView.setTag(ApplicationLayoutItem);
		} else {
			ApplicationLayoutItem = (ApplicationLayoutItem) convertView.getTag();

		}

		ApplicationItem item = getItem(position);
		ApplicationLayoutItem.applicationName.setText(item.getApplicationName());
		
		if(item instanceof ApplicationItemExtra) 
			ApplicationLayoutItem.applicationImage.setImageBitmap(((
					ApplicationItemExtra)item).getApplicationIconBitmap());
		else
			ApplicationLayoutItem.applicationImage.setImageResource(item.getApplicationIcon());

		// Layouts without a redDot view skip all dot handling.
		if(ApplicationLayoutItem.applicationRedDot != null) {
			// A null or empty set hides the dot on every tile.
			if(set != null && !set.isEmpty()) {
				if(item.getApplicationEnglishName() != null && 
						item.getApplicationEnglishName().equals("administrator")) {

					// 复用的视图可能残留红点，先隐藏
					ApplicationLayoutItem.applicationRedDot.setVisibility(View.GONE);
					// The "administrator" tile groups several entries. If the set holds any one
					// name from ADMINISTRATOR_ENGLISH_ARRAY, the dot becomes visible. The loop
					// does not stop early, so further matches only set VISIBLE again.
					for(int i = 0; i < ApplicationItem.ADMINISTRATOR_ENGLISH_ARRAY.length; i++) {
						if(set.contains(ApplicationItem.ADMINISTRATOR_ENGLISH_ARRAY[i]))
							ApplicationLayoutItem.applicationRedDot.setVisibility(View.VISIBLE);
					}

				} else {
					// For other tiles, the dot is visible when the set holds the tile's own
					// English name. For example, a tile named "x" shows the dot only if "x" is in
					// the set.
					if(set.contains(item.getApplicationEnglishName()))
						ApplicationLayoutItem.applicationRedDot.setVisibility(View.VISIBLE);
					else
						ApplicationLayoutItem.applicationRedDot.setVisibility(View.GONE);
				}
			} else {
				ApplicationLayoutItem.applicationRedDot.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The set is reloaded before super.notifyDataSetChanged so that the redrawn tiles use the
		// current guide state.
		this.set = guidePref.getAppPageGuideSet(user.getUidRoleidType());
		super.notifyDataSetChanged();
	}
}
