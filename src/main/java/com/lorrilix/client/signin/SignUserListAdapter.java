/*
 * Binds a list of SignUserItem records to ListView rows showing a user name, a labelled phone
 * number and a sign-in time. It works like SignInfoListAdapter: the list is held by reference,
 * only updateListView notifies the view after a swap, and row views are reused through a
 * ViewHolder kept in each row's tag.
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
import com.lorrilix.client.data.SignUserItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SignUserListAdapter extends BaseAdapter{
	private LayoutInflater mInflator;
	private Context mContext; 
	/**
	 * A null list gives zero rows in getCount.
	 */
	public List<SignUserItem> array = new ArrayList<SignUserItem>();
	public int row;
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public SignUserListAdapter(Context context,List<SignUserItem> array)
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
	public void setArray(List<SignUserItem> array)
	{
		this.array = array;
	}
	/**
	 * Clears the previously held list, which is the same object a caller handed in, before
	 * switching to the new one.
	 */
	public void setAfterClearArray(List<SignUserItem> array)
	{
		this.array.clear();
		this.array = array;
	}
	@Override
	public int getCount() {
		 return array != null ? array.size() : 0;
	}

	@Override
	public SignUserItem getItem(int position) {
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
	public void updateListView(List<SignUserItem> array) {  
        this.array = array;  
        notifyDataSetChanged();  
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// row keeps the last requested position and serves as the index for this call's item.
		row = position;
		final ViewHolder holder;
		// Inflation and view lookups happen once per new row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflator.inflate(R.layout.sign_user_list_item, null);
			holder.userName = (TextView) convertView.findViewById(R.id.usesrNameText);
			holder.phoneText = (TextView)convertView.findViewById(R.id.phoneText);
			holder.timeText = (TextView)convertView.findViewById(R.id.timeText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignUserItem item = array.get(row);
		holder.userName.setText(item.getUserName());
		// The phone number gets a label in front of it; the sign-in time is shown exactly as the
		// item returns it.
		holder.phoneText.setText("手机："+item.getPhone());
		holder.timeText.setText(item.getSignTime());
		return convertView;
	}
	
	public final class ViewHolder {

		public TextView userName;
		public TextView timeText;
		public TextView phoneText;
	}
}
