/*
 * Runs after RefreshDelayListener's one-second delay; it closes the header spinner, then has
 * FmtMallIndex reload all its data.
 */
package com.rentenia.bmhshuihulu.mall;

final class RefreshDelayRunnable implements Runnable {

	RefreshDelayRunnable(RefreshDelayListener refreshDelayListener) {
		owner = refreshDelayListener;
	}

	@Override
	public final void run() {
		this.owner.owner.refreshView.onHeaderRefreshComplete();
		owner.owner.loadAllData();
	}

	final RefreshDelayListener owner;
}
