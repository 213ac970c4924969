/*
 * Forwards ViewPager page events to SlidingPlayImageView. Every scroll step calls
 * handlePageScrolled, and a page selection first resets the auto-play timer, then calls
 * handlePageSelected.
 */
package com.rentenia.bmhshuihulu.mall;

import android.support.v4.view.ViewPager;

final class BannerPageChangeListener implements
		ViewPager.OnPageChangeListener {

	BannerPageChangeListener(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		SlidingPlayImageView.handlePageScrolled(owner);
	}

	@Override
	public final void onPageSelected(int pos) {
		owner.resetTimer();
		SlidingPlayImageView.handlePageSelected(owner);
	}

	final SlidingPlayImageView owner;
}
