package com.miravia.appplatform.jiangnan.sortListView;

import java.util.Comparator;

/**
 * Orders sort letters A to Z with "#" (names that start with no letter) last.
 */
public class SortAPPPinyinStringComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return compareLetters(o1, o2);
	}

	static int compareLetters(String o1, String o2) {
		boolean hash1 = "#".equals(o1), hash2 = "#".equals(o2);
		if (hash1 || hash2) {
			return hash1 == hash2 ? 0 : (hash1 ? 1 : -1);
		}
		return o1.compareTo(o2);
	}
}
