/*
 * Keeps two lists: every node, sorted by TreeHelper, and the subset TreeHelper counts as visible,
 * which is what the ListView shows. A row tap flips a non-leaf node's expand flag, rebuilds the
 * visible subset from all nodes and refreshes the list. Subclasses supply each row view, and
 * getView then indents it by depth.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.treeview.treebean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Tree over a ListView: the beans become nodes through TreeHelper, the visible ones are listed
 * with an indent by depth, and a tap on a parent row expands or collapses it.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * This is the full sorted tree and is never filtered; expand state lives in these nodes.
	 */
	protected List<Node> mAllNodes;
	/**
	 * This visible subset is what positions refer to, so it must be rebuilt after any expand
	 * change.
	 */
	protected List<Node> mNodes;
	protected LayoutInflater mInflater;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		mInflater = LayoutInflater.from(context);
		// This replaces any item click listener set earlier on the ListView.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
			}
		});
	}

	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		// Taps on leaf rows change nothing.
		if (n != null && !n.isLeaf()) {
			// Collapsing also collapses every descendant, through Node.setExpand, so a node
			// reopened later shows its children closed.
			n.setExpand(!n.isExpand());
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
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
		// The id is the row position, not the node's own id, so it changes as rows open and close.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// The indent is 30 px per level, so a level-2 row gets 60 px on the left. This replaces
		// any padding the subclass set on the row.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
