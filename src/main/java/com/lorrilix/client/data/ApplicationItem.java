/*
 * Describes one app tile: a numeric type code, English and display names, and a drawable icon id.
 * It is parcelable, so it can be passed between components. The static tables list the default and
 * administrator app codes. Each code table is index-aligned with an English-name array and an icon
 * array: the default tables have eleven entries each and the administrator tables six. A caller
 * can build items by walking one index across the three arrays. writeToParcel and CREATOR must
 * keep the same field order: type, English name, name, icon.
 */
package com.lorrilix.client.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrilix.client.R;

public class ApplicationItem implements Parcelable {



	
	int applicationType;//轻应用id
	String applicationEnglishName;//轻应用英文名
	String applicationName; //轻应用中文名
	int applicationIcon; //轻应用图标id
	boolean isVisiable=false;

	
	/**
	 * The type codes are not contiguous, and this code and APPLICATION_ADMINISTRATOR appear in no
	 * index order. Look codes up by value, never use them as array indexes.
	 */
	public static final int APPLICATION_TYPE_EXTRA = -1;
	public static final int APPLICATION_ADMINISTRATOR = 0;
	public static final int APPLICATION_MYSTUDENT = 13;

	public static final int APPLICATION_CONTACT = 52; //通讯录
	public static final int APPLICATION_BIGDATA = 10; //大数据
	public static final int APPLICATION_SENDNOTIFICATION = 11; //消息发布
	public static final int APPLICATION_MANAGEDECLARATION = 14;
	public static final int APPLICATION_MANAGESIGNIN = 15;


	public static final int APPLICATION_NEWS = 50; //新闻
	public static final int APPLICATION_ACTIVITY = 51; //校园活动
	public static final int APPLICATION_ASSOCIATION = 59; //社团活动
	public static final int APPLICATION_SERVICE_INFORMATION = 53; //信息服务
	public static final int APPLICATION_DECLARATION = 57; //学生日常报备
	public static final int APPLICATION_LEAVE = 58; //请假条
	public static final int APPLICATION_SCAN_QR = 56; //扫码签到

	public static final int APPLICATION_VOTE = 55 ;//投票
	public static final int APPLICATION_EMPLOY =60; //就业定位
	public static final int APPLICATION_CURRICULUM = 54; //课表



	/**
	 * Index-aligned with DEFAULT_ENGLISH_ARRAY and DEFAULT_APP_ICON. For example, index 7 gives
	 * APPLICATION_SCAN_QR (56), "code_scan" and app_icon_scancode. Inserting a code here without
	 * inserting at the same index in both sibling arrays shifts every later name and icon.
	 */
	public static  final  int [] DEFAULT_TYPE_ARRAY = {APPLICATION_ADMINISTRATOR, APPLICATION_CONTACT,APPLICATION_NEWS, 
									APPLICATION_ACTIVITY, APPLICATION_ASSOCIATION, APPLICATION_SERVICE_INFORMATION, APPLICATION_DECLARATION,
									APPLICATION_SCAN_QR,APPLICATION_VOTE, APPLICATION_LEAVE, APPLICATION_EMPLOY
									};
	public static final String[] DEFAULT_ENGLISH_ARRAY ={"administrator","contact","news",
			"activity","association","information","declaration",
			"code_scan","vote","holiday","employ"};
	/**
	 * Index-aligned with ADMINISTRATOR_ENGLISH_ARRAY and ADMINISTRATOR_APP_ICON. APPLICATION_LEAVE
	 * (58) sits at index 2 here and at index 9 in the default table, so one code can map to two
	 * tiles.
	 */
	public static  final  int [] ADMINISTRATOR_TYPE_ARRAY = {APPLICATION_BIGDATA, APPLICATION_SENDNOTIFICATION,
			APPLICATION_LEAVE,APPLICATION_MYSTUDENT,APPLICATION_MANAGEDECLARATION,APPLICATION_MANAGESIGNIN
	};
	public static final String[] ADMINISTRATOR_ENGLISH_ARRAY ={"bigdata","notice",
			"holiday","mystudent","managedeclaration","managesignin"};
	public static  final  int [] DEFAULT_APP_ICON = {R.drawable.app_icon_administrator, R.drawable.app_icon_contect, R.drawable.app_icon_news,
		R.drawable.app_icon_activity, R.drawable.app_icon_association, R.drawable.app_icon_light_app,
			R.drawable.app_icon_data_apply, R.drawable.app_icon_scancode, R.drawable.app_icon_newvote,
			R.drawable.app_icon_leave, R.drawable.app_icon_employ
	}; //APPLiCATION 模块初始图标

	public static  final  int [] ADMINISTRATOR_APP_ICON= {R.drawable.app_icon_bigdata, R.drawable.app_icon_send_notification, R.drawable.app_icon_leave, R.drawable.app_icon_mystudent,R.drawable.app_icon_managedeclaration, R.drawable.app_icon_managesignin
	}; //APPLiCATION 模块初始图标

	public static final Parcelable.Creator<ApplicationItem> CREATOR = new Parcelable.Creator<ApplicationItem>() {  
        //实现从source中创建出类的实例的功能  
        @Override  
        public ApplicationItem createFromParcel(Parcel source) {  
        	// Built with the no-arg constructor and then filled field by field, in the exact order
        	// writeToParcel emits them.
        	ApplicationItem application_item = new ApplicationItem();  
        	application_item.applicationType       = source.readInt();
        	application_item.applicationEnglishName = source.readString();
        	application_item.applicationName   = source.readString();
        	application_item.applicationIcon      = source.readInt();
            return application_item;  
        }  
        //创建指定长度的原始对象数组  
        @Override  
        public ApplicationItem[] newArray(int size) {  
            return new ApplicationItem[size];  
        }  
    };  

	/**
	 * Leaves every field at its Java default (0, null, false). CREATOR relies on this constructor.
	 */
	public ApplicationItem() {
		
	}	
	
	/**
	 * Sets only type, name and icon. The English name stays null until setApplicationEnglishName
	 * is called.
	 */
	public ApplicationItem(int application_type, String application_name,
			int application_icon) {
		
		this.applicationType = application_type;
		this.applicationName = application_name;
		this.applicationIcon = application_icon;
	}
	
	/**
	 * Stores the same three fields as the three-argument constructor.
	 */
	public ApplicationItem(int application_type, String application_name,int application_icon,int application_redpot_id) {
		
		this.applicationType = application_type;
		this.applicationName = application_name;
		this.applicationIcon = application_icon;
	}
	
	
	public int getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(int application_type) {
		this.applicationType = application_type;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String application_name) {
		this.applicationName = application_name;
	}

	public int getApplicationIcon() {
		return applicationIcon;
	}

	public void setApplicationIcon(int application_icon) {
		this.applicationIcon = application_icon;
	}

	public String getApplicationEnglishName() {
		return applicationEnglishName;
	}

	public void setApplicationEnglishName(String applicationEnglishName) {
		this.applicationEnglishName = applicationEnglishName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: int, string, string, int.
		dest.writeInt(applicationType);
		dest.writeString(applicationEnglishName);
		dest.writeString(applicationName);  
		dest.writeInt(applicationIcon);

	} 
	
	

}
