/*
 * Binds a list of sign-in records to ListView rows, each showing the record's name, an open or
 * closed status label, a deadline and a sign-in count. The backing list can be swapped by
 * setArray, setAfterClearArray or updateListView. Only updateListView also notifies the view, so
 * after the other two the caller must call notifyDataSetChanged before the list redraws. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag.
 */
package com.lorrilix.client.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SignInfoItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SignInfoListAdapter extends BaseAdapter{
	private LayoutInflater mInflator;
	private Context mContext; 
	/**
	 * Held by reference as passed in, not copied; getCount reports zero rows when it is null, so
	 * the ListView then asks for no rows at all.
	 */
	public List<SignInfoItem> array = new ArrayList<SignInfoItem>();
	/**
	 * Set to the position getView was last asked for, and used as the index that reads that call's
	 * item.
	 */
	public int row;
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public SignInfoListAdapter(Context context,List<SignInfoItem> array)
	{
		this.mInflator = LayoutInflater.from(context);
		this.mContext = context;
		this.array = array;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}
	public void setArray(List<SignInfoItem> array)
	{
		this.array = array;
	}
	/**
	 * Empties the list held so far before taking the new one; since the constructor and setters
	 * store references as given, the emptied list is the very object a caller handed in earlier.
	 */
	public void setAfterClearArray(List<SignInfoItem> array)
	{
		this.array.clear();
		this.array = array;
	}
	@Override
	public int getCount() {
		 return array != null ? array.size() : 0;
	}

	@Override
	public SignInfoItem getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}
	public void updateListView(List<SignInfoItem> array) {  
        this.array = array;  
        notifyDataSetChanged();  
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row = position;
		final ViewHolder holder;
		// A new row is inflated and its four text views are looked up once; recycled rows take
		// them from the tag, which spares the lookups while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflator.inflate(R.layout.sign_info_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.signInName);
			holder.statusText = (TextView)convertView.findViewById(R.id.signInStatus);
			holder.timeText = (TextView)convertView.findViewById(R.id.signInTime);
			holder.countText = (TextView)convertView.findViewById(R.id.signInCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignInfoItem item = array.get(row);
		holder.nameText.setText(item.getName());
		// Status 1 shows the open label; any other value, including 0 or an unknown code, shows
		// the closed label.
		if(item.getStatus() == 1)
		{
			holder.statusText.setText("开启");
		}
		else
		{
			holder.statusText.setText("关闭");
		}
		// Deadline and count get a fixed suffix appended, so a sign-in count of 5 is shown as 5
		// followed by the sign-in suffix.
		holder.timeText.setText(item.getDeadline()+"截止");
		holder.countText.setText(item.getSignCount()+"人签到");
		return convertView;
	}
	
	public final class ViewHolder {

		public TextView nameText;
		public TextView timeText;
		public TextView statusText;
		public TextView countText;
	}
}
