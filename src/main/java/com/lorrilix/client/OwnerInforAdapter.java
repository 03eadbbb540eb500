/*
 * Fills a ListView with one row per UserInforContentData, using the owner_infor_list_item layout.
 * getView reuses recycled row views through a holder stored as the view tag. It then maps known
 * Chinese field titles and a few known Chinese detail values to string resources, and falls back
 * to the raw detail text otherwise. The list given to the constructor or to setUserInforDetailList
 * is kept by reference and read directly by getCount, getItem and getView.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.List;

public class OwnerInforAdapter extends BaseAdapter{
	private LayoutInflater mInflator;
	private List<String> UserInforItemList=new ArrayList<String>();
	private List<UserInforContentData> UserInforContentList=new ArrayList<UserInforContentData>();
	
	public int row;
	
	private List<UserInforLayoutItem> UserInforLayoutList=new ArrayList<UserInforLayoutItem>();
	
	UserInforData userInforData;
	UserInforLayoutItem layoutItem=null;
    /**
     * Holds the same four view references as UserInforLayoutItem; getView builds and reads only
     * UserInforLayoutItem.
     */
    public final class UserInforData_item{  //单行view
	    public RelativeLayout InforListItemLayout;  //单行布局
	    public TextView InforTitle;
	    public TextView InforDetail;
	    public ImageView MoreIcon;
    } 
	
	/**
	 * Row holder kept as each row view's tag so that recycled rows skip the findViewById lookups.
	 */
	public final class UserInforLayoutItem{  //单行view
	    public RelativeLayout InforListItemLayout;  //单行布局
	    public TextView InforTitle;
	    public TextView InforDetail;
	    public ImageView MoreIcon;
    }   
    
	public OwnerInforAdapter(Context context, List<UserInforContentData> UserInforContentList) {

		mInflator = LayoutInflater.from(context);
		this.UserInforContentList =UserInforContentList;
		

	}
    /**
     * Replaces the backing list by reference; the ListView redraws only after the adapter is
     * notified or set again.
     */
    public void setUserInforDetailList(List<UserInforContentData> List){
        this.UserInforContentList=List;
    }

	@Override
	public int getCount() {
		// One row per content entry, taken straight from the held list's size.
		return UserInforContentList.size();
	}

	@Override
	public Object getItem(int position) {

		return UserInforContentList == null ? null : UserInforContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		row = position;
		
		// A null convertView means no recycled row, so a new one is inflated and its holder built
		// once; otherwise the holder is read back from the tag.
		if (convertView == null) {
			

			layoutItem = new UserInforLayoutItem();
			// Inflated with a null parent, so the root layout params from the XML are not resolved
			// against the ListView.
			convertView = mInflator.inflate(R.layout.owner_infor_list_item, null);
			
			layoutItem.InforListItemLayout = (RelativeLayout) convertView.findViewById(R.id.inforListItemLayout);
			layoutItem.InforTitle = (TextView) convertView.findViewById(R.id.inforTitle);
			layoutItem.InforDetail = (TextView) convertView.findViewById(R.id.inforDetail);
			layoutItem.MoreIcon = (ImageView) convertView.findViewById(R.id.inforMoreIcon);
			
            convertView.setTag(layoutItem);
            
		}
		else{
			layoutItem = (UserInforLayoutItem)convertView.getTag();
		}
		
		//将标题替换为字符串资源
		String titlename=UserInforContentList.get(position).getsInforTitle(); 
		// A title matching none of these branches leaves the title view's text unchanged: the
		// inflated default, or for a recycled row the text it last showed. For example, an entry
		// titled 性别 with detail 女 shows infor_sex and infor_female.
		if(titlename.equals("登录名"))
			layoutItem.InforTitle.setText(R.string.infor_loginname);
		else if(titlename.equals("昵称"))
			layoutItem.InforTitle.setText(R.string.infor_nickname);
		else if(titlename.equals("姓名"))
			layoutItem.InforTitle.setText(R.string.infor_name);
		else if(titlename.equals("性别"))
			layoutItem.InforTitle.setText(R.string.infor_sex);
		else if(titlename.equals("生日"))
			layoutItem.InforTitle.setText(R.string.infor_birthday);
		else if(titlename.equals("民族"))
			layoutItem.InforTitle.setText(R.string.infor_volk);
		else if(titlename.equals("手机"))
			layoutItem.InforTitle.setText(R.string.infor_phone);
		else if(titlename.equals("邮箱"))
			layoutItem.InforTitle.setText(R.string.infor_email);
		else if(titlename.equals("政治面貌"))
			layoutItem.InforTitle.setText(R.string.infor_political_status);
		else if(titlename.equals("所在部门"))
			layoutItem.InforTitle.setText(R.string.infor_department);
		
		//将内容替换为字符串资源
		String content=UserInforContentList.get(position).getsInforDetail();
		// Only these four detail values are swapped for resources; any other detail is shown
		// exactly as stored.
		if(content.equals("男"))
			layoutItem.InforDetail.setText(R.string.infor_male);
		else if(content.equals("女"))
			layoutItem.InforDetail.setText(R.string.infor_female);
		else if(content.equals("中共党员"))
			layoutItem.InforDetail.setText(R.string.zgdy);
		else if(content.equals("汉族"))
			layoutItem.InforDetail.setText(R.string.hanzhu);
		else
			layoutItem.InforDetail.setText(UserInforContentList.get(position).getsInforDetail());
		// The more arrow is hidden on every row, whichever entry it shows.
		layoutItem.MoreIcon.setVisibility(View.GONE);
		
		UserInforLayoutList.add(layoutItem);//将布局加入布局列表
		
		return convertView;
	}
}
