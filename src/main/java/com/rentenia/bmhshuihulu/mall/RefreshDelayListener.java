/*
 * On pull-to-refresh, waits one second on refreshView's queue; then RefreshDelayRunnable closes
 * the header and reloads all FmtMallIndex data.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;

final class RefreshDelayListener implements OnRefreshListener {

	RefreshDelayListener(FmtMallIndex fmtMallIndex) {
		owner = fmtMallIndex;
	}

	@Override
	public final void onRefresh() {
		this.owner.refreshView.postDelayed(new RefreshDelayRunnable(this), 1000L);
	}

	final FmtMallIndex owner;
}
