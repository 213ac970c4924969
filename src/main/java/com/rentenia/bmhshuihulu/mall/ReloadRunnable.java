/*
 * Closes the footer spinner, then calls FmtMallIndex.loadAllData; ReloadListener posts it after
 * one second.
 */
package com.rentenia.bmhshuihulu.mall;

final class ReloadRunnable implements Runnable {

	ReloadRunnable(ReloadListener reloadListener) {
		owner = reloadListener;
	}

	@Override
	public final void run() {
		this.owner.owner.refreshView.onFooterRefreshComplete();
		this.owner.owner.loadAllData();
	}

	final ReloadListener owner;
}
