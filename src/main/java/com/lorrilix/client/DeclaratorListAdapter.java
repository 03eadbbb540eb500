/*
 * Turns a list of DeclaratorItem into rows of the declarator_list_item layout, each showing a
 * name, a school id and a status label. The activity passes its list to the constructor and later
 * swaps in new lists with setdeclaratorArray before notifying. getCount and getView read whatever
 * list is current. The constructor also sets up image display options and the shared ImageLoader.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.DeclaratorItem;

import java.util.ArrayList;
import java.util.List;

public class DeclaratorListAdapter extends BaseAdapter{
	
	private List <DeclaratorItem> declarator_array = new ArrayList<DeclaratorItem>();
	/**
	 * Overwritten with the position of each getView call, so it holds the last row drawn, not a
	 * selected one.
	 */
	public int row ;
	private LayoutInflater mInflator;
	private Context mcontext;
	DisplayImageOptions options;                                        //加载图片的设置
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Holder stored in a row view's tag so a recycled view skips the three findViewById lookups.
	 */
	public final class declaratorLayoutItem {
		public TextView declaratorName;
		public TextView declaratorStatus;
		public TextView declaratorSchoolID;	
	}
	
	public DeclaratorListAdapter(Context context,List <DeclaratorItem> array) {
		super();
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		// Kept by reference, not copied.
		declarator_array = array;	
		options =new DisplayImageOptions.Builder()        //异步加载图片及lv的设置
				.showStubImage(R.drawable.no_image)	
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		// Initialises the shared loader with a default configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));         //ImageLoader加载网络图片，first，初始化
		
	}

	/**
	 * Swaps the reference only; the caller must notify for the list to redraw.
	 */
	public void setdeclaratorArray(List <DeclaratorItem> array)
	{
		declarator_array = array;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return (declarator_array!=null) ?declarator_array.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are exposed only through getView; every position gives null here and id 0 below.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		declaratorLayoutItem declaratorLayoutItem;
		
		row = position;
		
		// A new view is inflated and its holder built once; a recycled view brings its holder in
		// the tag.
		if (convertView == null) {

			declaratorLayoutItem = new declaratorLayoutItem();

			convertView = mInflator.inflate(R.layout.declarator_list_item, null);
			declaratorLayoutItem.declaratorName = (TextView) convertView.findViewById(R.id.declaratorName);
			declaratorLayoutItem.declaratorSchoolID = (TextView) convertView.findViewById(R.id.declaratorSchoolID);
			declaratorLayoutItem.declaratorStatus = (TextView) convertView.findViewById(R.id.declaratorStatus);
		
			convertView.setTag(declaratorLayoutItem);
		}
		else {
			declaratorLayoutItem = (declaratorLayoutItem) convertView.getTag();
		}	
			
		String declaratorName = declarator_array.get(position).getDeclaratorName();
		String declaratorSchoolID = declarator_array.get(position).getDeclaratorSchoolID();
		String declaratorStatus = declarator_array.get(position).getDeclaratorStatus();
	
		declaratorLayoutItem.declaratorName.setText(declaratorName);
		declaratorLayoutItem.declaratorSchoolID.setText(declaratorSchoolID);
		// Codes "0", "1" and "2" each set their own string and opaque ARGB colour. Any other code
		// leaves the label as it was, which on a recycled view is an earlier row's.
		if (declaratorStatus.equals("0")) {
			declaratorLayoutItem.declaratorStatus
					.setText(mcontext
							.getString(R.string.declaration_list_pass));
			declaratorLayoutItem.declaratorStatus.setTextColor(0xffDB5343);
		} else if (declaratorStatus.equals("1")) {
			declaratorLayoutItem.declaratorStatus
					.setText(mcontext
							.getString(R.string.declaration_list_passed));
			declaratorLayoutItem.declaratorStatus.setTextColor(0xff3DC477);
		} else if (declaratorStatus.equals("2")) {
			declaratorLayoutItem.declaratorStatus
					.setText(mcontext
							.getString(R.string.declaration_list_check));
			declaratorLayoutItem.declaratorStatus.setTextColor(0xffFBAC36);
		}
		return convertView;
	}

	
}
