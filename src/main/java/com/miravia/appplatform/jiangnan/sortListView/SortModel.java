package com.miravia.appplatform.jiangnan.sortListView;

import com.miravia.appplatform.jiangnan.bean.NewMsgResult;

/**
 * A subscription row of the A-Z list: the server's subscription plus its sort letter.
 */
public class SortModel extends NewMsgResult {
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
