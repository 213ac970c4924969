/*
 * A ViewPager that uses a gesture detector to decide whether a drag belongs to it or to an
 * enclosing ScrollView or ListView. ViewPagerGestureListener calls setParentInterceptAllowed on
 * each scroll, so horizontal drags keep the parents out and vertical drags hand the touch back.
 */
package com.rentenia.bmhshuihulu.mall;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public final class InterceptViewPager extends ViewPager {
	private GestureDetector gestureDetector;
	
	public InterceptViewPager(SlidingPlayImageView slidingPlayImageView,
			Context context) {
		super(context);
		gestureDetector = new GestureDetector(new ViewPagerGestureListener(this));
		owner = slidingPlayImageView;
		setFadingEdgeLength(0);
	}

	// lets the enclosing scroll view and list view intercept touches, or keeps them from doing so
	void setParentInterceptAllowed(boolean allowed) {
		if (scrollParent != null) {
			scrollParent.requestDisallowInterceptTouchEvent(!allowed);
		}
		if (listParent != null) {
			listParent.requestDisallowInterceptTouchEvent(!allowed);
		}
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// The detector only sees events the pager itself would intercept, and its verdict is
		// returned, so a vertical scroll yields false.
		if (!super.onInterceptTouchEvent(event))
		  return false;
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Both parents may stay null; setParentInterceptAllowed skips a null one.
	 */
	ScrollView scrollParent;
	ListView listParent;
	final SlidingPlayImageView owner;
}
