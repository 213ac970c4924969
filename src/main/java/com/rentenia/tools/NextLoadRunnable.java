/*
 * Pops the most recently pushed pending URL and loads it with the default callback, or clears the
 * loading flag when none remain.
 */
package com.rentenia.tools;

final class NextLoadRunnable implements Runnable {

	final DelayedCallback delayedCallback;

	NextLoadRunnable(DelayedCallback delayedCallback) {
		this.delayedCallback = delayedCallback;
	}

	@Override
	public final void run() {
		if (ImageLoader2.pendingUrls.size() > 0) {
			ImageLoader2.loadImage(ImageLoader2.pendingUrls.pop(),
					ImageLoader2.defaultCallback);
		} else {
			ImageLoader2.loading = false;
		}
	}
}
