/*
 * Feeds a list of notification recipients to a ListView, showing each one's name, a coloured read
 * or reply status, a shortened reply time and the reply text. The item list is held by reference
 * and can be swapped with setUserArray. Rows reuse inflated views through the UserLayoutItem
 * holder stored as each view's tag.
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
import com.lorrilix.client.data.NotificationUserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示发送消息之后的反馈结果的adapter
 */
public class NotificationUserAdapter extends BaseAdapter {
	private List<NotificationUserItem> user_array = new ArrayList<NotificationUserItem>();
	private LayoutInflater mInflator;
	private Context mcontext;
	/**
	 * Holds the position most recently passed to getView.
	 */
	public int row;
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * When true, the status column distinguishes replied, read and unread. When false, it shows
	 * only read or unread.
	 */
	private boolean isNeedReply = false;    //是否需要回复
	/**
	 * Reused for each row: getView points it at the item being drawn.
	 */
	NotificationUserItem contentItem = new NotificationUserItem();	//存放每个接受者反馈的信息

	public NotificationUserAdapter(Context context,List<NotificationUserItem> array,boolean isNeedReply) {
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		user_array = array;
		options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.no_image) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.no_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.no_image) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
                .build();							// 创建配置过得DisplayImageOption对象
		// Initialises the shared ImageLoader singleton with the library's default configuration
		// each time an adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.isNeedReply = isNeedReply;
	}
	/**
	 * Only swaps the reference. Callers must call notifyDataSetChanged themselves for the list to
	 * redraw.
	 */
	public void setUserArray(List<NotificationUserItem> array) {
		user_array = array;
	}

	public List<NotificationUserItem> getUserArray() {
		return user_array;
	}

	@Override
	public int getCount() {
		return user_array.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row = position;
		UserLayoutItem item;
		// Inflates a row and caches its four TextViews in a holder only on first use. Recycled
		// rows take the holder from the tag, which skips findViewById.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			item = new UserLayoutItem();
			convertView = inflater.inflate(R.layout.notification_user_list_item,null);
	        item.nameText = (TextView)convertView.findViewById(R.id.nameText);
	        item.statusText = (TextView)convertView.findViewById(R.id.statusText);
	        item.timeText = (TextView)convertView.findViewById(R.id.timeText);
	        item.contentText = (TextView)convertView.findViewById(R.id.contentText);
			convertView.setTag(item);
		}
		else
		{
			item = (UserLayoutItem) convertView.getTag();
		}
		contentItem = user_array.get(position);
		item.nameText.setText(contentItem.getUserName());
		if (isNeedReply)	//显示发送通知情况（不同状态链接不同颜色）
		{
			// Reply status takes precedence over read status. A "1" means yes, and any other value
			// falls through to the next check.
			if (contentItem.getReplyStatus().equals("1"))	//已回复
			{
				item.statusText.setText("[回复]");
				// Opaque ARGB colours are used for status: 0xFF00FF00 is green for replied or
				// read, 0xFF0000FF is blue for read but not replied, and 0xFFFF0000 is red for
				// unread.
				item.statusText.setTextColor(0xFF00FF00);
			}
			else
			{
				if (contentItem.getReadStatus().equals("1"))	//未回复但已读
				{
					item.statusText.setText("[未回复]");
					item.statusText.setTextColor(0xFF0000FF);
				}
				else
				{	//未读
					item.statusText.setText("[未读]");
					item.statusText.setTextColor(0xFFFF0000);
				}
			}
		}
		else
		{
			if (contentItem.getReadStatus().equals("1"))
			{	//已读
				item.statusText.setText("[已读]");
				item.statusText.setTextColor(0xFF00FF00);
			}
			else
			{	//未读
				item.statusText.setText("[未读]");
				item.statusText.setTextColor(0xFFFF0000);
			}
		}
		
		String replyTimeString = contentItem.getReplyTime(); 
		// An empty or null time clears the field, so a recycled row never shows the time from a
		// previous item.
		if (replyTimeString!=null && !replyTimeString.equals(""))	//回复时间，为空时不显示
			item.timeText.setText(replyTimeString.substring(5,16));
		else
			item.timeText.setText("");
		item.contentText.setText(contentItem.getReplyContent());    //每个接受者的回复内容
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return user_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * View holder stored as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	public final class UserLayoutItem {
		public TextView nameText;	//显示接受者姓名
		public TextView timeText;	//显示回复时间
		public TextView statusText;	//显示已读、回复情况
		public TextView contentText;//显示接受者的回复内容
	}
}
