/*
 * Records where each gesture starts, and on any move that has gone farther horizontally than
 * vertically, asks its parents not to intercept before the normal pager dispatch.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager inside a page or list: once a finger drags it sideways, it keeps its parents from taking the
 * gesture; a vertical drag stays theirs (a list scrolls, a pull refreshes).
 */
public class ChildViewPager extends ViewPager {

	private float downX, downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
			// The request passes up the parent chain and holds until the gesture ends, so one
			// qualifying move keeps the rest; e.g. 30 px right and 10 px down qualifies because 30
			// > 10.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}
}
