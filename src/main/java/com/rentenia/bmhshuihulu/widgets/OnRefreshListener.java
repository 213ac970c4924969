/*
 * Called by PullToRefreshView1 when a downward pull is released past the header's height.
 */
package com.rentenia.bmhshuihulu.widgets;

/**
 * Told when the user pulls a list down to refresh it.
 */
public interface OnRefreshListener {
	public void onRefresh();
}
