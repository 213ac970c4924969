/*
 * Callback pair for refreshing a list and loading more items.
 */
package com.rentenia.bmhshuihulu.aiba;

public abstract interface ListLoadListener {
	public abstract void onRefresh();

	public abstract void onLoadMore();
}
