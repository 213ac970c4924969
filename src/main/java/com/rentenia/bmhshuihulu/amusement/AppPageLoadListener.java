/*
 * Advances the games tab's page counter, then requests the games again.
 */
package com.rentenia.bmhshuihulu.amusement;

/**
 * Asks for the games tab's next page.
 */
final class AppPageLoadListener implements OnPageLoadListener {
	final BaseFmtApps fragment;

	AppPageLoadListener(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageLoad() {
		// Incremented before the request, so GameListCallback sees a page above 1: it neither
		// caches the answer nor falls back to the cache.
		fragment.page++;
		fragment.requestGames();
	}
}
