package com.miravia.appplatform.jiangnan.sortListView;

import com.miravia.appplatform.jiangnan.bean.AppResult;

import java.util.Comparator;

/**
 * Orders apps by sort letter, A to Z with "#" last.
 */
public class SortAppPinyinComparator implements Comparator<AppResult> {

	@Override
	public int compare(AppResult o1, AppResult o2) {
		return SortAPPPinyinStringComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
