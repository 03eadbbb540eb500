/*
 * Supplies title/detail rows for the contact's basic-info ListView from a list of
 * UserInforContentData. Each new row inflates contact_infor_list_item once and stores its views in
 * a holder tag, so recycled rows skip the lookups. Known Chinese labels from the data are replaced
 * with string resources, and a few known detail values are also translated; all other detail text
 * is shown unchanged.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.data.UserInforContentData;
import com.lorrilix.client.data.UserInforData;

import java.util.ArrayList;
import java.util.List;

public class ContactInforAdapter extends BaseAdapter{
	UserInforData userInforData;
	private List<String> UserInforItemList = new ArrayList<String>();
	private List<UserInforContentData> ContactInforContentList = new ArrayList<UserInforContentData>();
	/**
	 * Every getView call appends the current holder, including rebinds of recycled rows, so the
	 * same holder can appear here many times.
	 */
	private List<UserInforLayoutItem> ContactInforLayoutList = new ArrayList<UserInforLayoutItem>();
	private LayoutInflater mInflator;
	private Context mcontext;
	/**
	 * Position of the row most recently bound in getView.
	 */
	public int row;
	UserInforLayoutItem layoutItem = null;
	
	public ContactInforAdapter(Context context,List<UserInforContentData> ContactInforContentList) {
		
		mInflator = LayoutInflater.from(context);
		mcontext = context;
		this.ContactInforContentList = ContactInforContentList;
		
	}
	/**
	 * Only swaps the reference; the ListView shows the new list once the caller calls
	 * notifyDataSetChanged.
	 */
	public void setContactInforDetailList(List<UserInforContentData> List) {

		this.ContactInforContentList = List;
	}

	@Override
	public int getCount() {
		return ContactInforContentList.size();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row = position;
		// A null convertView means a fresh row, so it is inflated and its holder is tagged.
		// Otherwise the holder is read back from the tag.
		if (convertView == null) {
			layoutItem = new UserInforLayoutItem();
			convertView = mInflator.inflate(R.layout.contact_infor_list_item, null);
			layoutItem.InforListItemLayout = (RelativeLayout) convertView.findViewById(R.id.inforListItemLayout);
			layoutItem.InforTitle = (TextView) convertView.findViewById(R.id.inforTitle);
			layoutItem.InforDetail = (TextView) convertView.findViewById(R.id.inforDetail);
			convertView.setTag(layoutItem);
		} else {
			layoutItem = (UserInforLayoutItem) convertView.getTag();		
		}
		
		// Titles are matched against the exact Chinese labels in the data, and each match is
		// replaced with its string resource.
		String titlename = ContactInforContentList.get(position).getsInforTitle();
		if(titlename.equals("登录名")){
			layoutItem.InforTitle.setText(R.string.infor_loginname);
		}
		else if(titlename.equals("昵称")){
			layoutItem.InforTitle.setText(R.string.infor_nickname);
		}
		else if(titlename.equals("姓名")){
			layoutItem.InforTitle.setText(R.string.infor_name);
		}
		else if(titlename.equals("性别")){
			layoutItem.InforTitle.setText(R.string.infor_sex);
		}
		else if(titlename.equals("生日")){
			layoutItem.InforTitle.setText(R.string.infor_birthday);
		}
		else if(titlename.equals("民族")){
			layoutItem.InforTitle.setText(R.string.infor_volk);
		}
		else if(titlename.equals("手机")){
			layoutItem.InforTitle.setText(R.string.infor_phone);
		}
		else if(titlename.equals("邮箱")){
			layoutItem.InforTitle.setText(R.string.infor_email);
		}
		else if(titlename.equals("政治面貌")){
			layoutItem.InforTitle.setText(R.string.infor_political_status);
		}
		else if(titlename.equals("所在部门")){
			layoutItem.InforTitle.setText(R.string.infor_department);
		}
		
		// Gender, party and ethnicity values are translated to resources; any other detail is
		// shown as it is.
		String content = ContactInforContentList.get(position).getsInforDetail();
		if(content.equals("男")){
			layoutItem.InforDetail.setText(R.string.infor_male);
		}
		else if(content.equals("女")){
			layoutItem.InforDetail.setText(R.string.infor_female);
		}
		else if(content.equals("中共党员")){
			layoutItem.InforDetail.setText(R.string.zgdy);
		}
		else if(content.equals("汉族")){
			layoutItem.InforDetail.setText(R.string.hanzhu);
		}
		else{
			layoutItem.InforDetail.setText(ContactInforContentList.get(position).getsInforDetail());
		}
		
		ContactInforLayoutList.add(layoutItem);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; otherwise it returns the entry at that position.
		return ContactInforContentList == null ? null : ContactInforContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position is used as the id.
		return position;
	}
	/**
	 * Holder kept in each row's tag so that getView reuses the looked-up views.
	 */
	public final class UserInforLayoutItem {
		public RelativeLayout InforListItemLayout;
		public TextView InforTitle;
		public TextView InforDetail;
	}
	public final class UserInforData_item {
		public RelativeLayout InforListItemLayout;
		public TextView InforTitle;
		public TextView InforDetail;
	}
	
}
