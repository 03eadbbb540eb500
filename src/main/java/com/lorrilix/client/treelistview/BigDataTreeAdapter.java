/*
 * Renders tree nodes with an icon, a label and a toggle image, and keeps a set of selected node
 * ids stored as strings. The mNodes list and mInflater are inherited from TreeListViewAdapter. A
 * toggle click adds or removes the tapped node's id together with the ids of all its descendants,
 * which getIdSet collects into childIdSet. The list is then refreshed so every affected row
 * redraws from selectSet.
 */
package com.lorrilix.client.treelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BigDataTreeAdapter<T> extends TreeListViewAdapter<T> {

    private int[] selectIds;
    List<BigDataSearchBasicItem> biasicItemList;
    /**
     * Scratch set that getIdSet fills and that the click handler reads right after that call.
     */
    Set<String> childIdSet;
    /**
     * Ids of toggled-on nodes; getSelectSet hands out this live set itself.
     */
    private Set<String> selectSet = new HashSet<String>();

    public BigDataTreeAdapter(ListView mTree, Context context, List<T> datas,
                              int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, true);
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        final int row = position;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_info_tree_list_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.toggleButton = (ImageView) convertView
                    .findViewById(R.id.search_item_toggle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.getIcon() == -1) {
            // An icon of -1 means none; INVISIBLE still keeps the icon's space, so labels stay
            // aligned.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        // A new listener is bound on each call because a recycled row may now show a different
        // node.
        viewHolder.toggleButton.setOnClickListener(new toggleButtonclick(row, node));

        if (selectSet.contains("" + mNodes.get(position).getId())) {
            viewHolder.toggleButton.setImageResource(R.drawable.vote_toggle_button_on);
        } else {
            viewHolder.toggleButton.setImageResource(R.drawable.vote_toggle_button_off);
        }


        viewHolder.label.setText(node.getName());

        return convertView;
    }

    /**
     * A leaf adds its own id, while a non-leaf adds each child's id and recurses, so the node
     * itself is added only if it is a leaf. A call on a root starts a fresh set.
     */
    public void getNodeAndChildrenIds(Node node) {
        if (node.isRoot())
            childIdSet = new HashSet<String>();
        if (node.isLeaf()) {
            childIdSet.add(node.getId() + "");
        } else {
            if (node.getChildren() != null) {
                for (int i = 0; i < node.getChildren().size(); i++) {
                    childIdSet.add(node.getChildren().get(i).getId() + "");
                    getNodeAndChildrenIds(node.getChildren().get(i));
                }
            }
        }
    }

    public Set<String> getIdSet(Node node) {
        childIdSet = new HashSet<String>();
        getNodeAndChildrenIds(node);
        return childIdSet;
    }

    public Set<String> getSelectSet() {
        return selectSet;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView label;
        ImageView toggleButton;

    }

    public class toggleButtonclick implements android.view.View.OnClickListener {
        int position;
        Node node;

        public toggleButtonclick(int position, Node node) {
            this.position = position;
            this.node = node;
        }

        @Override
        public void onClick(View v) {
            // For a tree A(1) with children B(2) and C(3), and D(4) under B, tapping an unselected
            // A stores {1,2,3,4}; tapping D then removes 4 and its parent 2, while 1 and 3 stay.
            if (selectSet.contains("" + mNodes.get(position).getId())) {    //当前项已被选中

                selectSet.remove("" + mNodes.get(position).getId());
                ((ImageView) v).setImageResource(R.drawable.vote_toggle_button_off);

                // Only the direct parent's id is removed, and a parent id of 0 is treated as no
                // parent.
                if (mNodes.get(position).getpId() != 0) {//设置父节点状态
                    selectSet.remove("" + (mNodes.get(position).getpId()));
                    notifyDataSetChanged();
                }
                if (getIdSet(mNodes.get(position)) != null) {
                    Iterator<String> iter = childIdSet.iterator();
                    while (iter.hasNext()) {
                        selectSet.remove(iter.next().toString());
                    }
                    notifyDataSetChanged();
                }
            } else {
                ((ImageView) v).setImageResource(R.drawable.vote_toggle_button_on);

                // Selecting does not touch the parent's id, even when every sibling is now
                // selected.
                selectSet.add("" + mNodes.get(position).getId());

                if (getIdSet(mNodes.get(position)) != null) {
                    Iterator<String> iter = childIdSet.iterator();
                    while (iter.hasNext()) {
                        selectSet.add(iter.next().toString());
                    }
                    notifyDataSetChanged();
                }

            }
        }
    }
}
