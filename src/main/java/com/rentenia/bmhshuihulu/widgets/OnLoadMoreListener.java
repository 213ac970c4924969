/*
 * Called by PullToRefreshView1 when an upward pull is released past the footer's height.
 */
package com.rentenia.bmhshuihulu.widgets;

/**
 * Told when the user pulls a list up to load its next page.
 */
public interface OnLoadMoreListener {
	public void onLoadMore();
}
