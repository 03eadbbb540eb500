/*
 * Supplies avatar tiles from a list of face records, drawing each by its type: a network image
 * loaded by URL, an add-new icon, or a local file decoded at reduced size. Records arrive through
 * setFaceList, which replaces the list without notifying and turns off the avatar guide flag when
 * the list is non-empty. They can also arrive through addObject, which appends one record and
 * notifies. getView inflates a new view on every call and ignores convertView, which suits
 * AvatarLayout, since it builds each tile once per setAdapter.
 */
package com.lorrilix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.AmusementUserFaceData;
import com.lorrilix.client.preferences.GuidePreferences;

import java.util.ArrayList;

public class AvatarAdapter extends BaseAdapter{

	private Context context;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	ArrayList<String> imageList;
	ArrayList<AmusementUserFaceData> faceDataList=new ArrayList<AmusementUserFaceData>();
	//显示参数  
	DisplayImageOptions options;
	GuidePreferences guidePreferences;
	
	public AvatarAdapter(Context context){
		super(); 
		this.context=context;
		// Missing, empty and failing URLs all show the no-image drawable, and the displayer is
		// given a corner radius of 0.
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)	
		.displayer(new RoundedBitmapDisplayer(0))	
		.build();
	}
			

	@Override
	//item的列表长度
	public int getCount() {		
		return faceDataList.size();
	}

	@Override
	public AmusementUserFaceData getItem(int location) {
		return faceDataList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//加入一项并刷新
	public void addObject(AmusementUserFaceData object){
		faceDataList.add(object);
		this.notifyDataSetChanged();
	}

	/**
	 * 初始化avatarlayout中的imageview头像
	 */
	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		View v =LayoutInflater.from(context).inflate(R.layout.avatar, null);
		ImageView im = (ImageView) v.findViewById(R.id.avatar_image);
		ImageView dot=(ImageView) v.findViewById(R.id.avatarDot);
		//取得在活动页面上显示的不同头像
		AmusementUserFaceData data=faceDataList.get(location);
		// The dot starts hidden and is shown only for the add-new tile when that tile is the only
		// record.
		dot.setVisibility(View.GONE);
		// A network avatar with a null or empty URL leaves the image view as inflated.
		if(data.getType()==AmusementUserFaceData.INTERNET_AVATAR){								
			if(data.getUrl()!=null&&!data.getUrl().equals("")){
				imageLoader.displayImage(data.getUrl(),im,options);
			}
		}
		else if(data.getType()==AmusementUserFaceData.ADD_NEW_AVATAR){
				if(getCount()==1){
				dot.setVisibility(View.VISIBLE);
				}
				im.setImageResource(R.drawable.avatar_add_icon); 
			}
		else if (data.getType()==AmusementUserFaceData.LOCAL_AVATAR){
			//创建解码配置
			BitmapFactory.Options opts = new BitmapFactory.Options();
			//创建内存大小为原来1/2的Bitmap
			opts.inSampleSize = 2; 
			// For local avatars the record's name is used as the file path; inSampleSize 2 halves
			// each dimension, so a 1000x800 photo decodes as 500x400.
			Bitmap bm = BitmapFactory.decodeFile(data.getName(),opts);
			im.setImageBitmap(bm);
		}
		return v;
	}	
	
	//设置头像数据列表
	public void setFaceList(ArrayList<AmusementUserFaceData> list){			
		// Adopts the caller's list object instead of copying it, so later changes through either
		// reference are shared.
		faceDataList=list;	
		//avatar引导界面，设置头像列表后该引导界面不再显示
		if(faceDataList.size()>0){
			new GuidePreferences(context).setGuideShow("avatar", false);
		}
	}
	
	public ArrayList<AmusementUserFaceData> getFaceList(){
		return faceDataList;
	}
	
	public ArrayList<String> getImageList(){
		return imageList;
	}
}
