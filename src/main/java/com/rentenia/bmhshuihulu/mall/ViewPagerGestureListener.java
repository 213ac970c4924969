/*
 * Decides on each scroll step who owns a drag on InterceptViewPager. When horizontal movement is
 * at least the vertical, parents are kept from intercepting and true is returned; a tie counts as
 * horizontal. Otherwise parents may intercept and false is returned.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ViewPagerGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	ViewPagerGestureListener(InterceptViewPager interceptViewPager) {
		this.owner = interceptViewPager;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		boolean flag = true;
		if (Math.abs(distanceX) >= Math.abs(distanceY)) {
			this.owner.setParentInterceptAllowed(false);
		} else {
			this.owner.setParentInterceptAllowed(true);
			flag = false;
		}
		return flag;
	}

	final InterceptViewPager owner;
}
