/*
 * Auto-play step for the banner. Once the owner has a viewPager, it sends message 0 to
 * SlidingPlayHandler, which turns the page.
 */
package com.rentenia.bmhshuihulu.mall;

final class SlidingPlayRunnable implements Runnable {

	SlidingPlayRunnable(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final void run() {
		if (owner.viewPager != null)
			owner.handler.sendEmptyMessage(0);
	}

	final SlidingPlayImageView owner;
}
