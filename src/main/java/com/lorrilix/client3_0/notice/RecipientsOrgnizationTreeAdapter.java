/*
 * Renders an organization tree for picking recipients. Each row shows a node icon, its name and a
 * toggle image that is on when the node id is in selectSet. Tapping the icon expands or collapses
 * that row. Callers replace the selection with setSelectSet, which does not redraw, or
 * refreshView, which also notifies the list.
 */
package com.lorrilix.client3_0.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.treelistview.Node;
import com.lorrilix.client.treelistview.TreeListViewAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecipientsOrgnizationTreeAdapter<T> extends TreeListViewAdapter<T>
{
	/**
	 * Holds node ids as strings, matched with "" + id, so node id 12 is selected when the set
	 * contains "12".
	 */
	private Set<String> selectSet = new HashSet<String>();
	private int[] selectIds;
	List<BigDataSearchBasicItem> biasicItemList;
	public RecipientsOrgnizationTreeAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel,false);
		retractDp = 25;
	}
	
	/**
	 * Stores the caller's set itself; rows already on screen change only on their next redraw.
	 */
	public void setSelectSet(HashSet<String> set)
	{
		selectSet = set;
	}
	
	public void refreshView(HashSet<String> set)
	{
		this.selectSet = set;
		this.notifyDataSetChanged();
	}

	@Override
	public View getConvertView(Node node, final int position, View convertView,ViewGroup parent) 
	{	
		final ViewHolder viewHolder;
		final int row=position;
		// A new row is inflated only when none is recycled; otherwise its holder is taken from the
		// tag.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.recipients_org_tree_list_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.toggleButton = (ImageView)convertView.findViewById(R.id.toggle_image);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon of -1 means none; INVISIBLE still keeps the icon's space, so labels stay aligned
		// across rows.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else
		{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
	
		// A fresh listener is attached on every bind, so a recycled row expands the position it
		// now shows.
		viewHolder.icon.setOnClickListener(new iconClick(row));
		
		// Selection is looked up through mNodes at this position rather than through the node
		// argument.
		if(selectSet.contains("" + mNodes.get(position).getId()))
			viewHolder.toggleButton.setImageResource(R.drawable.select_toggle_on);
		else
			viewHolder.toggleButton.setImageResource(R.drawable.select_toggle_off);
		viewHolder.label.setText(node.getName());
		return convertView;
	}
	
	private final class ViewHolder
	{
		ImageView icon;
		ImageView toggleButton;
		TextView label;
	}
	public class iconClick implements View.OnClickListener {
		private int row;
		public iconClick(int position) {
			this.row = position;
		}
		@Override
		public void onClick(View v) {
			expandOrCollapse(row);
		}
	}
}
