/*
 * Backs a two-level expandable list. Each NewsTypeItem in groupList is a group header that shows
 * its type name. The items from that group's getSubList() are its children, and each child row
 * shows a subtype name and an on/off toggle image. Counts, lookups and views all index straight
 * into groupList. Replacing it through updateListView, which notifies, or setAdapterGroupList,
 * which does not, therefore changes every later call. Group and child ids are simply their
 * positions.
 */
package com.lorrilix.client3_0.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.R;
import com.lorrilix.client3_0.data.NewsSubtypeItem;
import com.lorrilix.client3_0.data.NewsTypeItem;

import java.util.ArrayList;
import java.util.HashSet;

public class NewsSubscribeExpandableAdapter extends BaseExpandableListAdapter{

	private ArrayList<NewsTypeItem> groupList = new ArrayList<NewsTypeItem>();
	private ArrayList<NewsSubtypeItem> childList = new ArrayList<NewsSubtypeItem>();
	private LayoutInflater mInflator;
	private Context mContext;
	private HashSet<String> selection = new HashSet<String>();
    DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();

	
	/**
	 * View holder kept in a header row's tag, so a recycled row reuses its TextView instead of
	 * calling findViewById again.
	 */
	public final class groupItem {
		public TextView groupName;
	}

	/**
	 * View holder for child rows, kept in the row's tag so recycling skips both findViewById
	 * lookups.
	 */
	public final class childItem {
		public TextView childName;
		public ImageView childSelectImage;
	}
	
	public NewsSubscribeExpandableAdapter(Context context, ArrayList<NewsTypeItem> mainList) {
		mInflator = LayoutInflater.from(context);
		this.mContext = context;
		groupList = mainList;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_userhead_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_userhead_image) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象		
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged. The caller must notify before
	 * the list view next asks for counts or views, or they will be out of step with the rows on
	 * screen.
	 */
	public void setAdapterGroupList(ArrayList<NewsTypeItem> list) {
		groupList = list;
	}
	
	public ArrayList<NewsTypeItem> getGroupList(){
		return groupList;
	}
	
	public void updateListView(ArrayList<NewsTypeItem> list) {
		groupList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indices are used directly, so a group or child position out of range throws
		// IndexOutOfBoundsException.
		return groupList.get(groupPosition).getSubList().get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is kept only when a row is inflated; for a
		// recycled row the tag's holder replaces it.
		childItem childHolder = new childItem();
		
		if (convertView == null) {
			// Inflated with a null parent, so the list does not supply layout params for the row's
			// root.
			convertView = mInflator.inflate(R.layout.common_text_multipleselection_list_item_50dp, null);
			childHolder.childName = (TextView) convertView.findViewById(R.id.mainTextView);
			childHolder.childSelectImage = (ImageView) convertView.findViewById(R.id.multipleSelectionImage);
			convertView.setTag(childHolder);
		} else {
			childHolder = (childItem) convertView.getTag();
		}
		
		childHolder.childName.setText(groupList.get(groupPosition).getSubList().get(childPosition).getSubtypeName());
		// Only a selected value of exactly 1 shows the on image; 0 or any other value shows off.
		// Both branches set an image, so a recycled row never keeps the previous child's state.
		if(groupList.get(groupPosition).getSubList().get(childPosition).getSelected() == 1)
			childHolder.childSelectImage.setImageResource(R.drawable.select_toggle_on);
		else
			childHolder.childSelectImage.setImageResource(R.drawable.select_toggle_off);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getSubList() must return a list for every group, because its size is read without a null
		// check.
		return groupList.get(groupPosition).getSubList().size();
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
		groupItem group = new groupItem();
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.common_text_grey_title_left_30dp, null);
            group.groupName = (TextView) convertView.findViewById(R.id.mainTextView);
            convertView.setTag(group);
        } else {
            group = (groupItem) convertView.getTag();
        }
        // Overwritten on every call, so a recycled header always shows the name for its new
        // position.
        group.groupName.setText(groupList.get(groupPosition).getTypeName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
