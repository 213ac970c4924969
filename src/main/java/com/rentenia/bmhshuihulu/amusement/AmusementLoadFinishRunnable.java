/*
 * A Runnable that stops the refresh view's load-more state, meant to be posted once no further
 * page exists.
 */
package com.rentenia.bmhshuihulu.amusement;

/**
 * Ends a pull for more when there is no next page.
 */
final class AmusementLoadFinishRunnable implements Runnable {
	final HaveAdvertisementFregment fregment;

	AmusementLoadFinishRunnable(HaveAdvertisementFregment fregment) {
		this.fregment = fregment;
	}

	@Override
	public final void run() {
		fregment.refreshView.stopLoadMore();
	}
}
