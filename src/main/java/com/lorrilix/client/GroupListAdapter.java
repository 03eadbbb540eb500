/*
 * Expandable-list adapter over a list of circle types. Each type is a header row showing its name,
 * and its circles are child rows showing name, member count and a rounded avatar. Group and child
 * rows reuse recycled views through holder objects kept in the view tags, and avatars load through
 * the shared Universal Image Loader instance. The list is held by reference and can be swapped
 * with setAdapterData; the caller then sets the adapter on the list view again so the rows are
 * rebuilt.
 */
package com.lorrilix.client;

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
import com.lorrilix.client.data.CircleListItem;
import com.lorrilix.client.data.CircleTypeListItem;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {

    private List<CircleTypeListItem> groupList = new ArrayList<CircleTypeListItem>();
    private ArrayList<CircleListItem> childList = new ArrayList<CircleListItem>();

    private Context mContext;
    private LayoutInflater mInflator;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options;

    public GroupListAdapter(Context context, List<CircleTypeListItem> groupList) {
        mInflator = LayoutInflater.from(context);
        mContext = context;
        this.groupList = groupList;
        // The default head image is shown while loading, for an empty URI and on failure. Pictures
        // are cached in memory and on disk and drawn by RoundedBitmapDisplayer with a corner
        // radius of 200.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_userhead_image)
                .showImageForEmptyUri(R.drawable.default_userhead_image)
                .showImageOnFail(R.drawable.default_userhead_image)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(200)).build();
    }

    public List<CircleTypeListItem> getGroupList() {
        return groupList;
    }

    /**
     * Only the reference is swapped and the list view is not notified here, which is why the
     * activity calls setAdapter again after calling this.
     */
    public void setAdapterData(List<CircleTypeListItem> groupList) {
        this.groupList = groupList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChild, getChildrenCount and both view methods all index the current groupList, so a
        // position from the list view maps to the same circle in each.
        return groupList.get(groupPosition).getCircleList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions within their group, and group ids are plain positions in
        // the list.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but it is replaced by the tagged one when the row
        // is recycled.
        childItem item = new childItem();
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.group_list_item, null);
            item.childName = (TextView) convertView
                    .findViewById(R.id.groupNameText);
            item.childpHead = (ImageView) convertView
                    .findViewById(R.id.groupHeadImageView);
            item.childDescription = (TextView) convertView
                    .findViewById(R.id.groupDetailsText);
            convertView.setTag(item);
        } else {
            item = (childItem) convertView.getTag();
        }

        // The label is the circle name followed by its member count and 人 in parentheses. For
        // example, "Chess" with 12 members shows "Chess(12人)".
        item.childName
                .setText(groupList.get(groupPosition).getCircleList()
                        .get(childPosition).getCircleName()
                        + "("
                        + groupList.get(groupPosition).getCircleList()
                        .get(childPosition).getMemberCount() + "人)");
        // The picture loads asynchronously, and the stub image from options fills the view until
        // it arrives.
        imageLoader.displayImage(groupList.get(groupPosition).getCircleList()
                .get(childPosition).getCirclePic(), item.childpHead, options);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getCircleList().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        groupItem group = new groupItem();
        if (convertView == null) {
            // Header rows follow the same holder pattern as child rows, caching only the type name
            // TextView.
            convertView = mInflator.inflate(R.layout.group_index_item, null);
            group.groupName = (TextView) convertView
                    .findViewById(R.id.typeName);
            convertView.setTag(group);
        } else {
            group = (groupItem) convertView.getTag();
        }
        group.groupName.setText(groupList.get(groupPosition).getTypeName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the activity's OnChildClickListener to receive taps.
        return true;
    }

    // 列表元素
    public final class groupItem {
        public TextView groupName;
    }

    public final class childItem {
        public TextView childName;
        public ImageView childpHead;
        public TextView childDescription;
    }
}
