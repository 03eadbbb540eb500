/*
 * Shows a list of groups as one-line rows holding each group's name, for a ListView. The caller's
 * list is handed in through the constructor and read directly by getCount and getView, so rows
 * follow that list. getView inflates a row layout only when no recycled view is given and caches
 * the row's name TextView in the view's tag.
 */
package com.lorrilix.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.client.database.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private List<GroupItem> group_array = new ArrayList<GroupItem>();

    private LayoutInflater mInflator;
    public int row;

    /**
     * The field's default empty list is replaced by the caller's list, held by reference rather
     * than copied.
     */
    public GroupAdapter(Context context, List<GroupItem> array) {
        mInflator = LayoutInflater.from(context);
        group_array = array;
    }

    @Override
    public int getCount() {
        return group_array.size();// 返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row = position;

        Infor_Item item;
        // getView()在每个项显示的时候被调用
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            item = new Infor_Item();
            convertView = mInflator.inflate(
                    R.layout.addresslist_group_item, null);
            item.name = (TextView) convertView.findViewById(R.id.group_name);
            // The holder kept as the tag lets a recycled row reach its TextView again without
            // another findViewById.
            convertView.setTag(item);
        } else {
            item = (Infor_Item) convertView.getTag();
        }
        // The ListView only asks for positions from 0 to getCount()-1, so position indexes the
        // held list directly.
        String name = group_array.get(position).getName(); // 取出name给name
        item.name.setText(name); // 在布局的TextView上显示name
        return convertView;

    }

    public final class Infor_Item {
        public TextView name;
    }
}
