/*
 * Turns gestures on an ImageScrollView into paging. Drags move the content directly within its
 * bounds, and fast horizontal flings jump to the previous or next page with wraparound. A single
 * tap calls the view's click listener.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

final class ImageScrollGestureListener implements GestureDetector.OnGestureListener {

	final ImageScrollView scrollView;
	final Context context;
	ImageScrollGestureListener(ImageScrollView scrollView, Context context) {
		this.scrollView = scrollView;
		this.context = context;
	}
	
	@Override
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent event1,
			MotionEvent event2, float velocityX, float velocityY) {
		// Flings slower than the platform's minimum fling velocity change nothing, but are still
		// reported as handled.
		if (Math.abs(velocityX) > ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity()) {
			// A positive velocity is a swipe to the right, which goes to the previous page; from
			// page 0 of 4 that is (0-1+4)%4 = 3.
			if (velocityX > 0 && this.scrollView.currentIndex >= 0) {
				ImageScrollView.prepareScroll(this.scrollView);
				this.scrollView.scrollToPage((this.scrollView.currentIndex - 1 + this.scrollView
						.getChildCount())
						% this.scrollView.getChildCount());
			} else if (velocityX < 0
					&& this.scrollView.currentIndex <= this.scrollView
							.getChildCount() - 1) {
				// A leftward swipe goes to the next page; from page 3 of 4 that is (3+1+4)%4 = 0.
				ImageScrollView.prepareScroll(this.scrollView);
				this.scrollView.scrollToPage((this.scrollView.currentIndex + 1 + this.scrollView
						.getChildCount())
						% this.scrollView.getChildCount());
			}
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		
	}

	@Override
	public final boolean onScroll(MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY) {
		// Dragging is allowed only between 0 and width times (childCount-1), the scroll position
		// of the last page; 3 pages 400 px wide allow 0 to 800.
		if ((distanceX > 0)
				&& (scrollView.getScrollX() < scrollView.getWidth()
						* (scrollView.getChildCount() - 1)) || (distanceX < 0)
						&& (scrollView.getScrollX() > 0)) {
			scrollView.scrollBy((int) distanceX, 0);
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		if (this.scrollView.clickListener != null)
			this.scrollView.clickListener.onClick(this.scrollView);
		return false;
	}
}
