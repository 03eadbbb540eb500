package com.lorrilix.client.data;

import com.lorrilix.client.treelistview.TreeNodeId;
import com.lorrilix.client.treelistview.TreeNodeLabel;
import com.lorrilix.client.treelistview.TreeNodePid;
import com.lorrilix.client.treelistview.TreeNodeStatus;

/**
 * One node of an organisation or option tree. The annotated fields give the tree its node id,
 * parent id, label and status.
 */
public class BigDataSearchBasicItem {
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pid;
	@TreeNodeLabel
	private String name;
	@TreeNodeStatus
	private int status;

	public BigDataSearchBasicItem(int id, int pid, String name, int status) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
