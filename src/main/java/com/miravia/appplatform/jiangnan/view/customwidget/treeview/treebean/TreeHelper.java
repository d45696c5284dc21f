/*
 * Builds and maintains a tree of Node objects from arbitrary beans. convertData2Nodes reads each
 * bean's id, pId and name fields by reflection and links nodes whose ids match. getSortedNodes
 * then lists the nodes depth-first from each root, expanding them down to a given level.
 * filterVisibleNode keeps roots and nodes whose parent is expanded, refreshing their icons.
 * setNodeChecked pushes a check state down to all descendants and then recomputes each ancestor
 * from its children.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.treeview.treebean;

import com.miravia.appplatform.jiangnan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
	/**
	 * Icons are recomputed here because expansion may have changed since the nodes were built.
	 */
	public static List<Node> filterVisibleNode(List<Node> node) {
		List<Node> newnode = new ArrayList<Node>();
		for (Node n : node) {
			if (n.isRoot() || n.isParentExpand()) {
				setNodeIcon(n);
				newnode.add(n);
			}
		}
		return newnode;
	}

	public static <T> List<Node> getSortedNodes(
			List<T> data, int defaultExpdLvl) throws IllegalAccessException,
			IllegalArgumentException {
		List<Node> result = new ArrayList<Node>();
		List<Node> nodes = convertData2Nodes(data);
		List<Node> rootNodes = getRootNodes(nodes);
		for (Node node : rootNodes) {
			// Levels start at 1, so defaultExpdLvl 1 expands only roots, 2 also expands their
			// children, and 0 expands nothing.
			addNode(result, node, defaultExpdLvl, 1);
		}
		return result;
	}

	private static void addNode(List<Node> result,
			Node node, int defaultExpandLevel,
			int level) {
		result.add(node);
		// The flag is only ever set here, never cleared, so nodes already expanded stay expanded.
		if (defaultExpandLevel >= level)
			node.setExpand(true);
		if (node.isLeaf())
			return;
		for (int i = 0; i < node.getChildrenNodes().size(); i++) {
			addNode(result, node.getChildrenNodes().get(i), defaultExpandLevel,
					level + 1);
		}
	}
	public static List<Node> getRootNodes(
			List<Node> nodes) {
		List<Node> root = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot())
				root.add(node);
		}
		return root;
	}

	public static <T> List<Node> convertData2Nodes(
			List<T> data) throws IllegalAccessException,
			IllegalArgumentException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : data) {
			// The defaults -1 and null remain when a bean lacks the field.
			int id = -1;
			int pId = -1;
			String name = null;
			Class<? extends Object> cls = t.getClass();
			// getDeclaredFields returns only fields declared on the bean's own class, not
			// inherited ones.
			Field[] fields = cls.getDeclaredFields();
			int len = fields.length;
			// The scan stops at the first field other than desc or length while id, pId and name
			// all still hold their defaults. For example, declared fields (extra, id, pId, name)
			// stop at extra and yield a node (-1, -1, null).
			for (int i = 0; i < len; i++) {
				Field field = fields[i];
				if ("id".equals(field.getName())) {
					field.setAccessible(true);
					// Field.getInt throws IllegalArgumentException unless the field is an int or a
					// type that widens to it.
					id = field.getInt(t);
				}
				if ("pId".equals(field.getName())) {
					field.setAccessible(true);
					pId = field.getInt(t);
				}
				if ("name".equals(field.getName())) {
					field.setAccessible(true);
					name = (String) field.get(t);
				}
				if ("desc".equals(field.getName()) || "length".equals(field.getName())) {
					continue;
				}
				if (id != -1 || pId != -1 || name != null) {
					continue;
				}
				break;
			}
			nodes.add(new Node(id, pId, name));
		}
		// 链接成树形
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);

			// Each pair is compared once and linked in whichever direction matches. For nodes (id
			// 1, pId 0) and (id 2, pId 1), 1's id equals 2's pId, so 2 becomes a child of 1.
			for (int j = i + 1; j < nodes.size(); j++) {
				Node m = nodes.get(j);
				if (n.getId() == m.getpId()) {
					n.getChildrenNodes().add(m);
					m.setParent(n);
				} else if (n.getpId() == m.getId()) {
					n.setParent(m);
					m.getChildrenNodes().add(n);
				}
			}
		}
		// Icons are assigned only after linking, so child counts are final.
		for (Node n : nodes) {
			setNodeIcon(n);
		}
		return nodes;
	}

	public static void setNodeIcon(Node n) {
		if (n.getChildrenNodes().size() > 0 && n.isExpand()) {
			n.setIcon(R.drawable.todown);
		} else if (n.getChildrenNodes().size() > 0 && !n.isExpand()) {
			n.setIcon(R.drawable.toright);
		} else {
			n.setIcon(-1);
		}
	}

	/**
	 * Descendants are updated before ancestors, so each parent's state is computed from already
	 * updated children.
	 */
	public static void setNodeChecked(Node node, boolean checked) {
		// 设置本结点 选中 或取消选中
		node.setChecked(checked);

		// 若是父结点，则设置所有子孙都为选中或取消选中
		setChildrenNodeChecked(node, checked);
		// 若是子结点，则去判断 是否其父结点下的 兄弟子结点都是选中或取消选中状态
		setParentNodeChecked(node);
	}

	private static void setChildrenNodeChecked(
			Node node, boolean checked) {
		node.setChecked(checked);
		if (!node.isLeaf()) {// 若是父结点，则递归
			for (Node n : node.getChildrenNodes())
				setChildrenNodeChecked(n, checked);
		}
	}

	private static void setParentNodeChecked(
			Node node) {
		// Recurses up to the root; each ancestor is checked exactly when all its direct children
		// are. One unchecked child unchecks the parent, and that unchecks the grandparent too.
		if (!node.isRoot()) { // 若有父结点，则递归设置父结点
			Node parent = node.getParent(); // 获取父结点
			// 遍历父结点的所有子结点
			boolean isEveryChildChecked = true;
			for (Node n : parent.getChildrenNodes())
				if (!n.isChecked()) {
					isEveryChildChecked = false; // 只要父结点中有一个子结点 不为选中状态,则父结点的状态就是没有完全选中
					break;
				}
			if (isEveryChildChecked) { // 父结点的所有孩子都选中了，父就为选中
				parent.setChecked(true);
			} else {
				parent.setChecked(false);
			}
			// 递归检查 父结点的父结点
			setParentNodeChecked(parent);
		}
	}
}
