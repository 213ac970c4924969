/*
 * Click listener that ignores the clicked view and calls toggleKeyboard(true) on the
 * SearchUserActivity it was built with.
 */
package com.rentenia.bmhshuihulu.search;

import android.view.View;

/**
 * "确定" of the "user not found" dialog: the keyboard opens again for another search.
 */
final class RetrySearchListener implements View.OnClickListener {
	final SearchUserActivity activity;

	RetrySearchListener(SearchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.toggleKeyboard(true);
	}
}
