package com.lorrilix.client.treelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of beans as an expandable tree in a ListView. The beans' @TreeNodeId,
 * @TreeNodePid and @TreeNodeLabel fields give each node; nodes whose parent id matches no other
 * node are roots. Subclasses draw a row in getConvertView; each row is indented by retractDp per
 * level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The rows now shown: the nodes whose ancestors are all expanded, in tree order.
	 */
	protected List<Node> mNodes;
	protected LayoutInflater mInflater;
	/**
	 * Every node, in tree order.
	 */
	protected List<Node> mAllNodes;
	/**
	 * Indent per level, in dp.
	 */
	protected int retractDp = 30;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * @param mTree               the ListView the tree is shown in
	 * @param context
	 * @param datas               beans with the tree-node annotations
	 * @param defaultExpandLevel  nodes above this level start expanded
	 * @param isClickExpand       true: a row click also expands or collapses the node
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, final boolean isClickExpand)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mNodes = filterVisibleNode(mAllNodes);

		mTree.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isClickExpand) {
					expandOrCollapse(position);
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	/**
	 * Expands a collapsed row or collapses an expanded one; leaves do nothing.
	 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (n != null && !n.isLeaf()) {
			n.setExpand(!n.isExpand());
			mNodes = filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		int retract = (int) (retractDp * mContext.getResources().getDisplayMetrics().density + 0.5f);
		convertView.setPadding(node.getLevel() * retract, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView,
			ViewGroup parent);

	/**
	 * Turns the beans into linked nodes and orders them depth first, parents before children.
	 */
	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		if (datas != null) {
			for (T t : datas) {
				int id = -1;
				int pId = -1;
				String label = null;
				for (Field f : t.getClass().getDeclaredFields()) {
					if (f.getAnnotation(TreeNodeId.class) != null) {
						f.setAccessible(true);
						id = f.getInt(t);
					}
					if (f.getAnnotation(TreeNodePid.class) != null) {
						f.setAccessible(true);
						pId = f.getInt(t);
					}
					if (f.getAnnotation(TreeNodeLabel.class) != null) {
						f.setAccessible(true);
						label = (String) f.get(t);
					}
				}
				nodes.add(new Node(id, pId, label));
			}
		}
		for (Node n : nodes) {
			for (Node m : nodes) {
				if (m != n && m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isRoot()) {
				addNode(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private void addNode(List<Node> nodes, Node node, int defaultExpandLevel) {
		nodes.add(node);
		node.setExpand(node.getLevel() < defaultExpandLevel);
		for (Node child : node.getChildren()) {
			addNode(nodes, child, defaultExpandLevel);
		}
	}

	private List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				node.updateIcon();
				result.add(node);
			}
		}
		return result;
	}
}
