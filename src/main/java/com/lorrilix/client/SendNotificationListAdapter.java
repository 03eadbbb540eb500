/*
 * Shows the list of sent notifications, one row each, with the message text, a shortened send
 * time, a read count over the total, and a reply count over the total when a reply was requested.
 * The adapter keeps a list that callers can swap through the setter, and getCount follows that
 * list's size. getView builds each row from the item at that position and reads its status and
 * count strings straight from the data object. getItem and getItemId return fixed values, so
 * callers must use getNotificationArray to reach the data.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.NotificationContentItem;

import java.util.ArrayList;
import java.util.List;

public class SendNotificationListAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private Context mcontext;
	/**
	 * Overwritten by every getView call, so it holds the position most recently bound, not a
	 * selected row.
	 */
	public int row;
	/**
	 * This reference is replaced by the constructor and setNotificationArray, so the adapter
	 * shares the caller's list rather than a copy it made.
	 */
	private List<NotificationContentItem> notification_array = new ArrayList<NotificationContentItem>();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public SendNotificationListAdapter(Context context,
			List<NotificationContentItem> notfication) {

		super();
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		notification_array = notfication;
		
		// Missing, empty or failed image URIs all fall back to the same no_image drawable, and
		// images are cached in memory and on disk with corners rounded at radius 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5)).build();// 设置图片圆角的弧度
		
	}
	public void setNotificationArray(List<NotificationContentItem> group) {
		this.notification_array= group;
	}
	public List<NotificationContentItem> getNotificationArray() {
		return notification_array;
	}
	
	
	@Override
	public int getCount() {
		return notification_array.size();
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
		
		row = position;
		
		// 每次都新建列表项视图
		final notificationLayoutItem groupLayoutitem = new  notificationLayoutItem();
		// A new row is inflated on every call and convertView is ignored, so the holder set as the
		// tag belongs only to this freshly built view.
		View v = mInflator.inflate(R.layout.send_notification_listview_layout, null);
			
		groupLayoutitem.SendnotificatioContent = (TextView) v
				.findViewById(R.id.SendnotificatioContent);
		groupLayoutitem.readRate = (TextView) v.findViewById(R.id.readRate);
		groupLayoutitem.replyRate = (TextView) v
				.findViewById(R.id.replyRate);
		groupLayoutitem.sendDateTime = (TextView) v
				.findViewById(R.id.sendDateTime);
		groupLayoutitem.viewReply = (LinearLayout) v
				.findViewById(R.id.viewReply);

		groupLayoutitem.SendnotificationDialog = (LinearLayout) v
				.findViewById(R.id.SendnotificationDialog);

		groupLayoutitem.SendnotificatioContentwarning = (TextView) v
				.findViewById(R.id.SendnotificatioContentwarning);
			
		v.setTag(groupLayoutitem);
		
		
		// The warning text is made visible only when pushStatus is exactly "0". Any other value
		// leaves it at the visibility the layout file gives it.
		if (notification_array.get(position).getpushStatus().equals("0")) {
			groupLayoutitem.SendnotificatioContentwarning.setVisibility(View.VISIBLE);
		}
		
		
		if (notification_array.get(position).getNeedReply().equals("1")) {

			groupLayoutitem.viewReply.setVisibility(View.VISIBLE);
			// The total is unreplied plus replied. For example, replyCnt "3" and unReplyCnt "2"
			// give "回复3/5". Counts that are not numeric make Integer.parseInt throw
			// NumberFormatException.
			int top=Integer.parseInt(notification_array.get(position).getunReplyCnt());
			int bottom=(Integer.parseInt(notification_array.get(position).getreplyCnt()))+top;
			groupLayoutitem.replyRate.setText("回复"+
					notification_array.get(position).getreplyCnt()
					+"/"
					+ bottom);
		}
		else{
			// INVISIBLE hides the reply area but keeps its space, so rows stay the same height
			// whether or not a reply was requested.
			groupLayoutitem.viewReply.setVisibility(View.INVISIBLE);
		}
		// The read line is built the same way for every row. For example, readCnt "7" and
		// unReadcnt "3" give "阅读7/10".
		int top=Integer.parseInt(notification_array.get(position).getunReadcnt());
		int bottom=(Integer.parseInt(notification_array.get(position).getreadCnt()))+top;
		groupLayoutitem.readRate.setText("阅读"+
				notification_array.get(position).getreadCnt() + "/"
				+ bottom
				);

		
		groupLayoutitem.SendnotificatioContent.setText(notification_array.get(position).getcontent());
				
		String date=notification_array.get(position).getdate();
				
		// The first five characters and the last three are dropped. For a value shaped "YYYY-MM-DD
		// hh:mm:ss", this leaves "MM-DD hh:mm". A string shorter than eight characters throws
		// StringIndexOutOfBoundsException.
		groupLayoutitem.sendDateTime.setText(date.substring(5, date.length()-3));
				
			 
		return v;
	}

	 /**
	  * A view holder that keeps the row's child views together, stored as the row's tag.
	  */
	 public final class notificationLayoutItem {
		 /**
		  * 包含发送的消息内容，阅读和回复的数目，以及通知提醒
		  */
		 public TextView SendnotificatioContent, readRate,replyRate,sendDateTime;
		 public LinearLayout viewReply,SendnotificationDialog;
		 public TextView SendnotificatioContentwarning;
		 
	}


}
