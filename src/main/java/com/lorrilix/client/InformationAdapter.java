/*
 * Binds a list of InformationItem records to list rows, and also offers static helpers that shrink
 * and rotate a bitmap read from a file. getView reuses a row's InformationItemViewHolder and fills
 * in the title, message, unread badge and time. It then picks the row icon in layers: an image
 * load for app 4, a switch on getApp(), a switch on getAppTypeFlag(), and, for items with group
 * flag 0, a last switch on getApp(). A later layer overrides an earlier one. getSmallBitmap chains
 * calculateInSampleSize, readPictureDegree and rotateBitmap.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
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
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.tools.DateConversion;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class InformationAdapter extends BaseAdapter{
	/**
	 * After the constructor or a setter runs, this holds the caller's list object itself rather
	 * than a copy, and getCount and getItem read it directly.
	 */
	public List<InformationItem>infor_array=new ArrayList<InformationItem>();
	private int top=0;
	
	/**
	 * Set to the position of the most recent getView call, so it tracks the last row bound, not a
	 * selected one.
	 */
	public int row;
	
	private LayoutInflater mInflator;
	private Context mContext;
	
	public ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Built in the constructor and shared by every image load in getView. The no_image drawable
	 * shows while loading, for an empty URI and on failure, and images are cached in memory and on
	 * disk and drawn with rounded corners.
	 */
	DisplayImageOptions options;
	
	
	SimpleDateFormat sdf;
	SimpleDateFormat sdfToday = new SimpleDateFormat("HH:mm"); //今天
	SimpleDateFormat sdfThisYear = new SimpleDateFormat("MM-dd"); //本年
	SimpleDateFormat sdfLongAgo = new SimpleDateFormat("yy-MM-dd"); //以前
	SimpleDateFormat sdfYearAndMonth = new SimpleDateFormat("yyMM"); //本月
	SimpleDateFormat sdfMonth = new SimpleDateFormat("mm");
	SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
	/**
	 * Captured once when the adapter is created, so any comparison with it uses that moment rather
	 * than the time a row is bound.
	 */
	Date nowDate = new Date(System.currentTimeMillis());
	
	
	public InformationAdapter(Context context,List<InformationItem> iArray){
		mInflator=LayoutInflater.from(context);
		mContext=context;
		this.infor_array=iArray;
		
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(300)) //设置成圆角图片
		.build();
		// Initializes the process-wide ImageLoader singleton with default settings, which must
		// happen before any displayImage call in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	}
	
	public void SetArray(List<InformationItem> ar){
		infor_array=ar;
	}
	
	/**
	 * Clears the list object currently held before switching to ar. That object is the one the
	 * caller handed in, so the caller's list is emptied too, and if ar is that same object it ends
	 * up empty. Neither setter redraws the view, so callers follow with notifyDataSetChanged.
	 */
	public void SetandclearArray(List<InformationItem> ar){
		infor_array.clear();
		infor_array=ar;
		
		
	}
	
	@Override
	public int getCount() {
		return infor_array.size();
	}

	@Override
	public InformationItem getItem(int position) {
		return infor_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InformationItemViewHolder mHolder;
		row = position;
		
		// A null convertView means there is no recycled row: inflate one, look up its child views
		// once and store them in a holder kept as the view's tag. Recycled rows get their holder
		// back from the tag.
		if(convertView==null)
		{
			mHolder=new InformationItemViewHolder();
			convertView=mInflator.inflate(R.layout.information_item, null);
			
			mHolder.image=(ImageView)convertView.findViewById(R.id.image);
			mHolder.title=(TextView)convertView.findViewById(R.id.type);
			mHolder.content=(TextView)convertView.findViewById(R.id.title);
			mHolder.time=(TextView)convertView.findViewById(R.id.time);
			// The badge is attached to the row's image view and is created once per inflated row,
			// then reused with it.
			mHolder.badge=new BadgeView(mContext, mHolder.image);
			mHolder.needReplyText = (TextView) convertView.findViewById(R.id.needReplyText);
			mHolder.repliedText = (TextView) convertView.findViewById(R.id.repliedText);
			convertView.setTag(mHolder);
			
		}else{
			mHolder=(InformationItemViewHolder) convertView.getTag();
		}
		
		InformationItem inforItem=getItem(position);
		
		sdf = sdfLongAgo;
		if(sdfYearAndMonth.format(inforItem.getTime()).equals(sdfYearAndMonth.format(nowDate))){
			if(sdfDay.format(inforItem.getTime()).equals(sdfDay.format(nowDate))){
				sdf = sdfToday;
			}else{
				sdf = sdfThisYear;
			}
		}
		
		// Chat items (app 4) load the item's image URL, or an empty URI so the no_image
		// placeholder shows, while all other items start with the sound icon. The switches below
		// may replace either.
		if(inforItem.getApp() == 4 || inforItem.getApp() == 4){
			// Display image or default sound icon
			if(inforItem.getImage() != null && !inforItem.getImage().equals("")){
				imageLoader.displayImage(inforItem.getImage(), mHolder.image, options);
			}else{
				// Image not received
				imageLoader.displayImage("", mHolder.image, options);
			}
			
		}else{
			// Set sound icon
			mHolder.image.setImageResource(R.drawable.icon_sound);
		}
		mHolder.content.setText(inforItem.getMessage());
		mHolder.title.setText(inforItem.getTitle());
		
		// A nonzero status shows as the badge number. Zero hides the badge, which a recycled row
		// needs if it showed a count before.
		if(inforItem.getStatus()!=0){
			mHolder.badge.setText(String.valueOf(inforItem.getStatus()));
			mHolder.badge.show();
		}else{
			mHolder.badge.setVisibility(View.INVISIBLE);
		}
		
		String standardSDFString = "yyyy-MM-dd kk:mm:ss";
		SimpleDateFormat standardSDF = new SimpleDateFormat(standardSDFString);
		
		// The item time is rendered with the pattern yyyy-MM-dd kk:mm:ss, where kk is the hour
		// from 1 to 24. That string and the same pattern go to DateConversion.getFormatTime, and
		// its result becomes the row's time text.
		mHolder.time.setText(DateConversion.getFormatTime(standardSDF.format(inforItem.getTime()), standardSDFString));
		
		//默认都不显示
		mHolder.repliedText.setVisibility(View.GONE);
		// Both reply labels are hidden on every bind so a recycled row does not keep one from its
		// previous item. Only appTypeFlag 50 or 51 below turns one back on.
		mHolder.needReplyText.setVisibility(View.GONE);
		
		// Picks the icon from the item's app code. Codes not listed keep whatever the step above
		// set.
		switch (inforItem.getApp()) {
		case 0:
			mHolder.image.setImageResource(R.drawable.middleicon_notice);
			break;
		case 1:
			mHolder.image.setImageResource(R.drawable.middleicon_information);
			break;
		case 3:
			mHolder.image.setImageResource(R.drawable.middleicon_notice);
			break;
		case 4:
			// The body is read as a URI whose friendid and ChatType query parameters identify the
			// chat. A ChatType of exactly Service passes 1 to showChatImage, and any other or
			// missing value passes 0.
			Uri uri = Uri.parse(inforItem.getBody());	
			String contact_ID=uri.getQueryParameter("friendid");
			String type=uri.getQueryParameter("ChatType");
			if("Service".equals(type)){
				ChatMessageManager.showChatImage(mContext, contact_ID, mHolder.image, options, 1);
			}else{
				ChatMessageManager.showChatImage(mContext, contact_ID, mHolder.image, options, 0);
			}
			break;
		case 7:
			Uri uriContactRequest=Uri.parse(inforItem.getBody());	
			String id = uriContactRequest.getQueryParameter("friendid");
			// Friend-request items look up the sender in local contacts: a found contact shows its
			// head image, otherwise the new-friend icon is used.
			ContactsManager contactsManager = new ContactsManager(mContext);
			ContactsItem contactsItem = contactsManager.findBothContactsbyContactId(id);
					if(contactsItem != null){
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(contactsItem.getHeadImage(), mHolder.image, options);
					}else{
						mHolder.image.setImageResource(R.drawable.middleicon_newfriend);
					}
			break;
		case 8:
			mHolder.image.setImageResource(R.drawable.miniicon_leave);
			break;
		case 9:
			mHolder.image.setImageResource(R.drawable.middleicon_class);
			break;
		case 13:
			mHolder.image.setImageResource(R.drawable.icon_infor_friendsrecommend);
			break;
		case 14:
			mHolder.image.setImageResource(R.drawable.middleicon_vote);
			break;
		case 15:
			if(inforItem.getImage()!=null && !inforItem.getImage().equals("")){
				imageLoader.displayImage(inforItem.getImage(), mHolder.image,options);
			}else{
				mHolder.image.setImageResource(R.drawable.middleicon_activity);
			}
			break;
		case 21:
			mHolder.image.setImageResource(R.drawable.middleicon_employ);	
			break;
		case 23:
			mHolder.image.setImageResource(R.drawable.middleicon_declaration);
			break;
		case 24:
			mHolder.image.setImageResource(R.drawable.middleicon_declaration);
			break;
		case 28:
			mHolder.image.setImageResource(R.drawable.middleicon_verify);
			break;
		case 29:
			mHolder.image.setImageResource(R.drawable.middleicon_new_student);
			break;
		case 30:
			mHolder.image.setImageResource(R.drawable.middleicon_verify);
			break;
		case 31:
			mHolder.image.setImageResource(R.drawable.middleicon_quanquanofficial);
			break;
		case 33:
			mHolder.image.setImageResource(R.drawable.miniicon_leave);
			break;
		case 34:
			mHolder.image.setImageResource(R.drawable.middleicon_declaration);
			break;
		case 1000:
			// Loads the item's image URL as given. A null or empty URL falls back to the no_image
			// placeholder from the options.
			imageLoader.displayImage(inforItem.getImage(), mHolder.image, options);
			break;
		default:
			break;
		}
		
		// Runs after the app switch, so any flag matched here replaces the icon chosen above.
		// Flags 50 and 51 also show the needs-reply or replied label.
		switch (inforItem.getAppTypeFlag()) {
		
		case 102:
			mHolder.image.setImageResource(R.drawable.middleicon_information);
			break;
		case 103:
			mHolder.image.setImageResource(R.drawable.middleicon_activity);
			break;
		case 106:
			mHolder.image.setImageResource(R.drawable.middleicon_association);
			break;
		case 105:
			mHolder.image.setImageResource(R.drawable.middleicon_class);
			break;
		case 50:
			mHolder.image.setImageResource(R.drawable.middleicon_notice);
			mHolder.needReplyText.setVisibility(View.VISIBLE);
			break;
		case 51:
			mHolder.image.setImageResource(R.drawable.middleicon_notice);
			mHolder.repliedText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Check if it is a group information
		if(inforItem.getGroupFlag() == 0){
			// Items with group flag 0 get their app 1, 3 or 14 icon reapplied last, overriding any
			// icon set by the appTypeFlag switch.
			switch (inforItem.getApp()) {
			case 1:
				mHolder.image.setImageResource(R.drawable.middleicon_information);
				break;
			case 3:
				mHolder.image.setImageResource(R.drawable.middleicon_notice);
				break;	
			case 14:
				mHolder.image.setImageResource(R.drawable.middleicon_vote);
				break;
			default:
				break;
			}
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Returns null when the file cannot be decoded. Otherwise it returns a bitmap downsampled
	 * toward 480 by 800 and turned upright according to its EXIF orientation.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		
		/***************** quality compresss ***************************/
		if (bm == null) {
			return null;
		}
		int degree = readPictureDegree(filePath);
        bm = rotateBitmap(bm,degree);
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
			

		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	/**
	 * Returns 1 when the image already fits within the target; otherwise it returns the larger of
	 * the rounded height and width ratios.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// For example, a 1920 by 2560 image against 480 by 800 gives widthRatio round(4.0)=4
			// and heightRatio round(3.2)=3. The result is 4, so the decode yields about 480 by
			// 640.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	/**
	 *  Read the digree of thumbnail rotation
	 * 
	 * @param path
	 * @return
	 */
	private static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// A failed read raises IOException and a missing tag yields ORIENTATION_NORMAL, and
			// both give 0. Only the three rotate values map to a nonzero angle, so flip
			// orientations also give 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotate the thumbnail
	 * 
	 * @param bitmap
	 * @param rotate
	 * @return
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		// The result is sized to the rotated bounds with filtering on, so 90 or 270 degrees swaps
		// width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);

	}
}
