package com.lorrilix.client.treelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.List;

/**
 * The organization tree of a sign-in's progress screen: each row shows the expand arrow and the
 * name; a click expands the node and tells the screen, which lists that organization's users.
 */
public class SignInTreeAdapter<T> extends TreeListViewAdapter<T>
{

	public SignInTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel, true);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.sign_select_tree_list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
		if (node.getIcon() == -1)
		{
			icon.setVisibility(View.INVISIBLE);
		}
		else
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(node.getIcon());
		}
		((TextView) convertView.findViewById(R.id.id_treenode_label)).setText(node.getName());
		return convertView;
	}
}
