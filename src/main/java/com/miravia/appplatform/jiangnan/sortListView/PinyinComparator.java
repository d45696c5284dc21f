package com.miravia.appplatform.jiangnan.sortListView;

import java.util.Comparator;

/**
 * Orders subscription rows by sort letter, A to Z with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return SortAPPPinyinStringComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
