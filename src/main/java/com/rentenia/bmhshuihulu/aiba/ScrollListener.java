/*
 * A callback pair through which AbMultiColumnBaseAbsListView reports scroll-state changes and
 * which items are on screen.
 */
package com.rentenia.bmhshuihulu.aiba;

/**
 * Told of the scrolling of the waterfall list (AbMultiColumnBaseAbsListView). Scroll states: 0 at
 * rest, 1 following a finger, 2 flung.
 */
public interface ScrollListener {
	void onScrollStateChanged(AbMultiColumnBaseAbsListView view, int scrollState);

	void onScroll(AbMultiColumnBaseAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
