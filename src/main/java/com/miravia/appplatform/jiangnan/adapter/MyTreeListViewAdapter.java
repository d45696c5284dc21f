/*
 * Supplies the row view for each node of a tree-shaped contacts list. The inherited
 * TreeListViewAdapter receives the list view, the data and the default expand level; this class
 * only implements getConvertView, which shows a node's icon and name through a cached ViewHolder.
 */
package com.miravia.appplatform.jiangnan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.view.customwidget.treeview.treebean.Node;
import com.miravia.appplatform.jiangnan.view.customwidget.treeview.treebean.TreeListViewAdapter;

import java.util.List;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T>
{

	public MyTreeListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		// Passes on the IllegalArgumentException and IllegalAccessException that the superclass
		// constructor declares.
		super(mTree, context, datas, defaultExpandLevel);

	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			// Inflating against the parent with attach set to false gives the row the parent's
			// layout params without adding it to the parent.
			convertView = mInflater.inflate(R.layout.contacts_first_person_item,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.contacts_first_person_image);
			viewHolder.label = (TextView) convertView.findViewById(R.id.contacts_first_person_tv);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// An icon value of -1 means no icon; INVISIBLE keeps the icon's space, so labels stay
		// aligned across rows.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else
		{
			// Visibility is set again because a recycled row may have been hidden for an earlier
			// node.
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
			
		}
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	private final class ViewHolder
	{
		ImageView icon;
		TextView label;
	}

}
