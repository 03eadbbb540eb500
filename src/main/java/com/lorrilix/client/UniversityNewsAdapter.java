/*
 * Turns each news item into a list row with title, channel name, read count, time and a thumbnail.
 * The thumbnail loads through Universal Image Loader with rounded corners, a placeholder image and
 * memory and disk caching. The time is shown in a shorter form the closer it is to the moment the
 * adapter was created. Pinned items get a red prefix. Items whose id is marked true in a
 * SharedPreferences file are drawn in gray, and saveReadState writes those marks.
 */
package com.lorrilix.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.UniversityNewsItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversityNewsAdapter extends BaseAdapter {


	private List<UniversityNewsItem> news_array = new ArrayList<UniversityNewsItem>();
	private LayoutInflater mInflator;
	private Context mContext;

	/**
	 * Position of the row most recently built by getView.
	 */
	public int row;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private UniversityNewsItem newsItem = new UniversityNewsItem();
	//定义多种时间显示格式
	SimpleDateFormat sdfComplete=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	SimpleDateFormat sdfToday=new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfThisYear=new SimpleDateFormat("MM-dd");
	SimpleDateFormat sdfLongAgo=new SimpleDateFormat("yy-MM-dd");
	
	//用于判断时间
	SimpleDateFormat sdfYearAndMonth =new SimpleDateFormat("yyMM");
	SimpleDateFormat sdfMonth=new SimpleDateFormat("mm");
	SimpleDateFormat sdfDay=new SimpleDateFormat("dd");
	
	//定义当前时间以及获取到的消息时间
	Date nowDate =new Date(System.currentTimeMillis());
	Date newsDate =new Date();
	
	SimpleDateFormat sdf;

	public UniversityNewsAdapter(Context context,List<UniversityNewsItem> arrayList){
		 this.mInflator = LayoutInflater.from(context);  
		 this.mContext=context;
		this.news_array=arrayList;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
	}
	
	/**
	 * Only swaps the reference; the caller must call a notify method afterwards to redraw.
	 */
	public void setNewsArray(List<UniversityNewsItem> array){
		news_array=array;
	}
	@Override
	public int getCount() {
		return news_array!=null?news_array.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Inflates a fresh row on every call instead of reusing the recycled view, so no colors or
		// text carry over between rows.
		row=position;
		 NewsLayoutItem holder=new NewsLayoutItem();
		view=mInflator.inflate(R.layout.newslist_item_layout, null);
		holder.image=(ImageView) view.findViewById(R.id.newsListImage);
		holder.title=(TextView) view.findViewById(R.id.newsTitleText);
		holder.chnteTextView=(TextView) view.findViewById(R.id.newsTypeText);
		holder.time=(TextView) view.findViewById(R.id.newsTime);
		holder.readNum=(TextView) view.findViewById(R.id.newsReadNum);
		view.setTag(holder);
		
		newsItem = news_array.get(position);
		String simage = newsItem.getImage();
		String stitle = newsItem.getTitle();
		String chnString=newsItem.getChnname();
		String readNum=newsItem.getReadNum();
		
		
		try {
			// If parsing fails, newsDate keeps its previous value, which is either the last item's
			// time or the adapter's creation time.
			newsDate=sdfComplete.parse(newsItem.getNewsTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Same year and month with the same day shows only HH:mm; same month but a different day
		// shows MM-dd; anything else shows yy-MM-dd.
		sdf=sdfLongAgo;
		//判断是否是同年同月，是否是同一天
		if(sdfYearAndMonth.format(newsDate).equals(sdfYearAndMonth.format(nowDate))){
			if(sdfDay.format(newsDate).equals(sdfDay.format(nowDate))){
				sdf=sdfToday;
			}else{
				sdf=sdfThisYear;
			}
		}
		

		holder.time.setText(sdf.format(newsDate));	
		
		holder.chnteTextView.setText(chnString);
		holder.readNum.setText(readNum+"已读");
		
		if ("1".equals(news_array.get(position).getIsTop()) ){
           stitle="[置顶]"+stitle;
	       // Colors characters 0 to 4, which is exactly the four-character pinned prefix added
	       // above.
	       Spannable sp = new SpannableString(stitle);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(sp);
		
		}else{
           holder.title.setText(stitle);
		}
		
		
		
		imageLoader.displayImage(simage,holder.image, options);
		
		// Gray is only ever applied here; unread rows keep the layout's default colors because
		// each row is newly inflated.
		if(isRead(newsItem.getNewsId())){
			holder.title.setTextColor(Color.GRAY);
			holder.readNum.setTextColor(Color.GRAY);
			holder.time.setTextColor(Color.GRAY);
			holder.chnteTextView.setTextColor(Color.GRAY);		
		}

		return view;
	}

	

	/**
	 * 优化界面显示类 ViewHolder
	 *
	 */
	public final  class NewsLayoutItem {
		public ImageView image;
		public TextView title;
		public TextView chnteTextView;
		public TextView time;
		public TextView readNum;
	}
	 
	public boolean isRead(String newsId){
		// Looks up the news id as a boolean key in this file; ids never marked return false.
		SharedPreferences sp = mContext.getSharedPreferences("NewsReadIDDataPreference", Context.MODE_APPEND);
		boolean readState=sp.getBoolean(newsId, false);
		return	readState;
		
	}
	
	public void saveReadState(String newsId){
		SharedPreferences sp=mContext.getSharedPreferences("NewsReadIDDataPreference", Context.MODE_APPEND);
		SharedPreferences.Editor spEd = sp.edit();
		// commit writes the mark synchronously, so a later isRead call sees it at once.
		spEd.putBoolean(newsId, true);
		spEd.commit();
	}
}
