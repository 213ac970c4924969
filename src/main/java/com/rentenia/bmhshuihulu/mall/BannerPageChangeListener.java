package com.rentenia.bmhshuihulu.mall;

import android.support.v4.view.ViewPager;

final class BannerPageChangeListener implements
		ViewPager.OnPageChangeListener {

	BannerPageChangeListener(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int i1) {
		SlidingPlayImageView.handlePageScrolled(owner);
	}

	@Override
	public final void onPageSelected(int pos) {
		owner.resetTimer();
		SlidingPlayImageView.handlePageSelected(owner);
	}

	final SlidingPlayImageView owner;
}
