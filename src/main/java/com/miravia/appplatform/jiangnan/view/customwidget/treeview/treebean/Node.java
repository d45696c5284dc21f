package com.miravia.appplatform.jiangnan.view.customwidget.treeview.treebean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list: an id, its parent's id and a label, linked to its parent and children
 * by TreeHelper. Collapsing a node collapses its whole subtree.
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private int icon = -1;
	private boolean isExpand;
	private boolean isChecked;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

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

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildrenNodes() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isParentExpand() {
		return parent != null && parent.isExpand();
	}

	/** 0 for a root, one more for each step down. */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
