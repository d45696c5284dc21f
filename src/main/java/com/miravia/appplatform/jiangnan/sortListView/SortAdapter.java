/*
 * Adapter over a replaceable list of SortModel rows that doubles as a SectionIndexer, whose
 * section number is the character code of a row's first sort letter. getView reuses or inflates a
 * row, shows the catalog header only on the first row of its section, and then passes the row to
 * the context for binding when the context implements GetViewListener.
 */
package com.miravia.appplatform.jiangnan.sortListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;

import java.util.List;

/**
 * A-Z list of subscriptions. Each row shows its letter above the first row of that letter; when
 * the context is a GetViewListener (the screen), it binds the rest of the row.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private final Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_submsg_item, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// A row shows the header when it is the first row with its letter. If the list is not
		// sorted by letter, rows of that letter found later get no header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		if (mContext instanceof GetViewListener) {
			((GetViewListener) mContext).getView(view, model, position, parent);
		}
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code, e.g. "B" gives 66. An empty sort-letter string throws
		// here.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Scans from the top on every call. The row's letter is upper-cased but the section
			// code is not, so a match needs an upper-case section code; -1 means no row matched.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
