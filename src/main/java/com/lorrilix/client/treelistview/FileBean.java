/*
 * Data holder whose annotated fields mark the tree node id, parent id, label, status and select
 * type; length and desc carry no annotation.
 */
package com.lorrilix.client.treelistview;

public class FileBean {
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int parentId;
	@TreeNodeLabel
	private String name;
	private long length;

	private String desc;
	@TreeNodeStatus
	private int status;
	@TreeNodeSelectType
	private int selectType;

	public FileBean(int _id, int parentId, String name, int status,
					int selectType) {
		super();
		this._id = _id;
		this.parentId = parentId;
		this.name = name;
		this.status = status;
		this.selectType = selectType;
	}

}
