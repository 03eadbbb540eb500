/*
 * Feeds an ExpandableListView with groups of signed-in users. Each SignUserExpanItem is a group
 * header showing its title with a count over a sum, and that item's user list supplies the child
 * rows, each showing a user name and sign-in time. Group and child lookups go straight through
 * groupList by position, so the list and each group's user list must stay unchanged between
 * notifyDataSetChanged calls. updateListView replaces the groups and redraws, while setAdapterData
 * only replaces them. Row views are reused through holder objects kept in each view's tag.
 */
package com.lorrilix.client.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SignUserExpanItem;
import com.lorrilix.client.data.SignUserItem;

import java.util.ArrayList;

public class SignUserExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflator;
	private Context mContext; 
	/**
	 * Held by reference as given; getGroupCount reads its size directly, so it must not be null.
	 */
	private ArrayList<SignUserExpanItem> groupList=new ArrayList<SignUserExpanItem>();
	private ArrayList<SignUserItem> childList=new ArrayList<SignUserItem>();
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public void setAdapterData(ArrayList<SignUserExpanItem> list) {
		this.groupList = list;
	}
	
	public ArrayList<SignUserExpanItem> getGroupList() {
		return groupList;
	}
	
	public void updateListView(ArrayList<SignUserExpanItem> list) {  
        this.groupList = list;  
        notifyDataSetChanged();  
	} 
	
	public SignUserExpandableAdapter(Context context, ArrayList<SignUserExpanItem> groupList) {  
        mInflator = LayoutInflater.from(context);
		this.mContext = context;
		this.groupList = groupList;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image)
				.showImageForEmptyUri(R.drawable.default_userhead_image)
				.showImageOnFail(R.drawable.default_userhead_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}    

	@Override  
    public Object getChild(int groupPosition, int childPosition) {

        // Children come from the group's own user list, so a child position is an index into that
        // list.
        return groupList.get(groupPosition).getUserList().get(childPosition);  
    }  

    @Override  
    public long getChildId(int groupPosition, int childPosition) {  
        // Ids are plain positions; because hasStableIds returns true, the view treats the row at a
        // given position as the same item even after the data is replaced.
        return childPosition;  
    }  

    @Override  
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,  
            View convertView, ViewGroup parent) {   
    	// A holder is created on every call but kept only when a new row is inflated; for a
    	// recycled row it is replaced by the one taken from the tag.
    	childItem childItem = new childItem();  
        if(convertView == null) {  
            convertView = mInflator.inflate(R.layout.sign_user_list_item_new, null);  
            childItem.childName = (TextView)convertView.findViewById(R.id.usesrNameText);  
            childItem.childTime = (TextView)convertView.findViewById(R.id.timeText);
            convertView.setTag(childItem);  
        } else {  
        	childItem = (childItem)convertView.getTag();  
        }  
        
        childItem.childName.setText(groupList.get(groupPosition).getUserList().get(childPosition).getUserName()); 
        childItem.childTime.setText(groupList.get(groupPosition).getUserList().get(childPosition).getSignTime());
        return convertView;  
    }  

    @Override  
    public int getChildrenCount(int groupPosition) {  
        return groupList.get(groupPosition).getUserList().size();  
    }  

    @Override  
    public Object getGroup(int groupPosition) {  
        return groupList.get(groupPosition);  
    }  

    @Override  
    public int getGroupCount() {  
        return groupList.size();  
    }  

    @Override  
    public long getGroupId(int groupPosition) {  
        return groupPosition;  
    }  

    @Override  
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,  
            ViewGroup parent) {   
    	groupItem groupItem = new groupItem();  
        if(convertView == null) {  
            convertView = mInflator.inflate(R.layout.sign_user_group_item, null);  
            groupItem.groupName = (TextView)convertView.findViewById(R.id.typeName);  
            convertView.setTag(groupItem);  
        } else {  
        	groupItem = (groupItem)convertView.getTag();  
        }  
        
        // The header text is the title followed by count/sum in brackets, so a title T with count
        // 3 and sum 10 shows T(3/10).
        groupItem.groupName.setText(groupList.get(groupPosition).getTitle()+"("+groupList.get(groupPosition).getCount()+"/"+groupList.get(groupPosition).getSum()+")"); 
        return convertView;  
    }  

    @Override  
    public boolean hasStableIds() {  
        return true;  
    }  

    @Override  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        // Every child row accepts clicks and selection.
        return true;  
    }  

    public final class groupItem {
        public TextView groupName;
    }

    public final class childItem {
        public TextView childName;
        public TextView childTime;
        public TextView childPhone;
    }

}
