/*
 * Binds a list of UserInforContentData records to rows of owner_infor_list_item for an editable
 * profile list. getView reuses rows through the UserInforLayoutItem holder kept in each row's tag.
 * It then fills the title and detail, swapping a fixed set of stored strings for string resources,
 * and shows the arrow icon on editable records. The nickname row also shows a dot while
 * GuidePreferences reports the "nickname" guide as still to be shown.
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
import com.lorrilix.client.preferences.GuidePreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OwnerInforEditAdapter extends BaseAdapter {
	private List<UserInforContentData> UserInforContentList = new ArrayList<UserInforContentData>(); // 数据内容列表
	private Context mcontext;
	private Calendar calendar;
	private int year, monthOfYear, dayOfMonth, hourOfDay, minute;

	private List<UserInforLayoutItem> UserInforLayoutList = new ArrayList<UserInforLayoutItem>(); // 列表项布局list

	/**
	 * Holder shared across getView calls; it is reassigned at the start of every call, so it only
	 * refers to the row being bound at that moment.
	 */
	UserInforLayoutItem layoutItem = null;

	private LayoutInflater mInflator;
	GuidePreferences guidePreferences;

	public OwnerInforEditAdapter(Context context,
			List<UserInforContentData> UserInforContentList) {
		this.mInflator = LayoutInflater.from(context);
		this.mcontext = context;
		this.UserInforContentList = UserInforContentList;
		guidePreferences = new GuidePreferences(mcontext);
	}

	/**
	 * Only swaps the list reference; the caller still has to call notifyDataSetChanged before the
	 * list redraws with the new records.
	 */
	public void setUserInforDetailList(List<UserInforContentData> List) {
		this.UserInforContentList = List;
	}

	public int getCount() {
		return UserInforContentList.size();
	}

	public Object getItem(int position) {
		return UserInforContentList == null ? null : UserInforContentList
				.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the records
		// themselves.
		return position;
	}

	// 定义item中控件所对应的类
	public final class UserInforLayoutItem {
		public TextView InforTitle;
		public TextView InforDetail;

		public RelativeLayout InforListItemLayout;

		public ImageView MoreIcon;
		public ImageView inforDot;

	}

	public int row;

	public View getView(final int position, View convertView, ViewGroup parent) {
		row = position;
		// A fresh row inflates its views once and stores the holder as its tag; a recycled row
		// gets its holder back from that tag and skips the findViewById lookups.
		if (convertView == null) {
			layoutItem = new UserInforLayoutItem();
			convertView = mInflator.inflate(R.layout.owner_infor_list_item,
					null);
			layoutItem.InforListItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.inforListItemLayout);
			layoutItem.InforTitle = (TextView) convertView
					.findViewById(R.id.inforTitle);
			layoutItem.InforDetail = (TextView) convertView
					.findViewById(R.id.inforDetail);
			layoutItem.MoreIcon = (ImageView) convertView
					.findViewById(R.id.inforMoreIcon);
			layoutItem.inforDot = (ImageView) convertView.findViewById(R.id.inforDot);
			convertView.setTag(layoutItem);
		} else {
			layoutItem = (UserInforLayoutItem) convertView.getTag();
		}
		// The dot is reset on every bind because a recycled row may still show it from an earlier
		// nickname row.
		layoutItem.inforDot.setVisibility(View.GONE);
		String titlename = UserInforContentList.get(position).getsInforTitle();
		// The stored title is compared with exact fixed strings; on a match, the shown title comes
		// from a string resource instead of the raw text.
		if (titlename.equals("登录名")) {
			layoutItem.InforTitle.setText(R.string.infor_loginname);
		} else if (titlename.equals("昵称")) {
			layoutItem.InforTitle.setText(R.string.infor_nickname);
			// The true passed here is the value used when no preference is stored yet, so the dot
			// shows until the guide is recorded as seen.
			if (guidePreferences.isGuideShow("nickname", true)) {
				layoutItem.inforDot.setVisibility(View.VISIBLE);
			}
		} else if (titlename.equals("姓名")) {
			layoutItem.InforTitle.setText(R.string.infor_name);
		} else if (titlename.equals("性别")) {
			layoutItem.InforTitle.setText(R.string.infor_sex);
		} else if (titlename.equals("生日")) {
			layoutItem.InforTitle.setText(R.string.infor_birthday);
		} else if (titlename.equals("民族")) {
			layoutItem.InforTitle.setText(R.string.infor_volk);
		} else if (titlename.equals("手机")) {
			layoutItem.InforTitle.setText(R.string.infor_phone);
		} else if (titlename.equals("邮箱")) {
			layoutItem.InforTitle.setText(R.string.infor_email);
		} else if (titlename.equals("政治面貌")) {
			layoutItem.InforTitle.setText(R.string.infor_political_status);
		} else if (titlename.equals("所在部门")) {
			layoutItem.InforTitle.setText(R.string.infor_department);
		}
		String content = UserInforContentList.get(position).getsInforDetail();
		// Four fixed detail values are shown through string resources; any other value is shown
		// exactly as stored.
		if (content.equals("男")) {
			layoutItem.InforDetail.setText(R.string.infor_male);
		} else if (content.equals("女")) {
			layoutItem.InforDetail.setText(R.string.infor_female);
		} else if (content.equals("中共党员")) {
			layoutItem.InforDetail.setText(R.string.zgdy);
		} else if (content.equals("汉族")) {
			layoutItem.InforDetail.setText(R.string.hanzhu);
		} else {
			layoutItem.InforDetail.setText(UserInforContentList.get(position)
					.getsInforDetail());
		}
		// An edit type of 0 marks a read-only record with no arrow; any other value shows the
		// arrow and gives the row a pressed-state background.
		if (UserInforContentList.get(position).getEditType() == 0) {
			layoutItem.MoreIcon.setVisibility(View.GONE);
		} else {
			layoutItem.MoreIcon.setVisibility(View.VISIBLE);
			layoutItem.InforListItemLayout
					.setBackgroundResource(R.drawable.layout_selector);
		}
		UserInforLayoutList.add(layoutItem);
		return convertView;
	}
}
