/*
 * A footer load-more waits one second; then ReloadRunnable closes the footer and reloads all
 * FmtMallIndex data, not a next page.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;

final class ReloadListener implements OnLoadMoreListener {

	ReloadListener(FmtMallIndex fmtMallIndex) {
		owner = fmtMallIndex;
	}

	@Override
	public final void onLoadMore() {
		this.owner.refreshView.postDelayed(new ReloadRunnable(this), 1000L);
	}

	final FmtMallIndex owner;
}
