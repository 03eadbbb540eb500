package com.lorrilix.client.treelistview;

import com.lorrilix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree that TreeListViewAdapter shows: id, parent id and label come from the
 * bean's @TreeNodeId, @TreeNodePid and @TreeNodeLabel fields. level is the depth (0 for a root).
 */
public class Node {

	private int id;
	/**
	 * Parent id; 0 means a root.
	 */
	private int pId = 0;
	private String name;
	private int level;
	private boolean isExpand = false;
	/**
	 * Drawable of the expand/collapse arrow, or -1 for a leaf.
	 */
	private int icon = -1;
	private List<Node> children = new ArrayList<Node>();
	private Node parent;

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public List<Node> getChildren() {
		return children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * A root is at level 0, its children at 1, and so on.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing a node collapses its whole subtree too.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
		updateIcon();
	}

	/**
	 * Shown only while every ancestor is expanded.
	 */
	public boolean isParentExpand() {
		if (parent == null)
			return true;
		return parent.isExpand() && parent.isParentExpand();
	}

	void updateIcon() {
		if (isLeaf()) {
			icon = -1;
		} else if (isExpand) {
			icon = R.drawable.tree_ex;
		} else {
			icon = R.drawable.tree_ec;
		}
	}
}
