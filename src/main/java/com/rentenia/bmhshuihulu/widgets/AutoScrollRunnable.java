/*
 * One auto-scroll step moves the ImageScrollView to its next page, wrapping at the end, then
 * reposts itself on the view's handler.
 */
package com.rentenia.bmhshuihulu.widgets;

final class AutoScrollRunnable implements Runnable {

	final ImageScrollView scrollView;
	
	AutoScrollRunnable(ImageScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		// With 3 children, index 2 goes to (2+1)%3 = 0; at least one child is required, since a
		// modulo by zero throws.
		scrollView.scrollToPage((scrollView.currentIndex + 1) % scrollView.getChildCount());
		scrollView.handler.postDelayed(scrollView.autoScrollRunnable, scrollView.autoScrollDelay);
	}
}
