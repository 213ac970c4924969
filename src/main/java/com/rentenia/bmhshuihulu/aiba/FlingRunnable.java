package com.rentenia.bmhshuihulu.aiba;

import android.widget.Scroller;

/**
 * Steps a fling or smooth scroll one frame per post through scrollListBy while touchMode stays 4.
 * Any other mode ends the loop on the next run.
 */
final class FlingRunnable
		implements Runnable {
	private final Scroller scroller; // scroll logic implementation
	final PLA_AbsListView listView;
	private int lastY; // last scroll offset from start position

	FlingRunnable(final PLA_AbsListView listView) {
		this.listView = listView;
		scroller = new Scroller(listView.getContext());
	}

	/**
	 * Returns the list to idle. It clears the mode and offset, drops pending posts and forces the
	 * scroller to finish.
	 */
	final void stop() {
		lastY = 0;
		listView.touchMode = -1;
		listView.scrollToOffset(0);
		PLA_AbsListView.clearScrollState(listView);
		listView.removeCallbacks(this);// 移除指定的Runnable
		if (listView.pendingRunnable != null)
			listView.removeCallbacks(listView.pendingRunnable);
		scroller.forceFinished(true);
	}

	final void fling(final int velocity) {
		final int flingVelocity = listView.getFlingVelocity(velocity);
		// Negative velocity starts at MAX_VALUE so y can fall without hitting the scroller's 0
		// lower bound.
		lastY = flingVelocity < 0 ? Integer.MAX_VALUE : 0;
		scroller.fling(0, lastY, 0, flingVelocity, 0, Integer.MAX_VALUE, 0,
				Integer.MAX_VALUE);
		// touch mode 4: fling
		listView.touchMode = 4;
		listView.post(this);// 将Runnable放入消息队列
	}

	final void smoothScrollBy(final int distance, final int duration) {
		// Same starting point as fling, so a negative distance counts down from MAX_VALUE.
		lastY = distance < 0 ? Integer.MAX_VALUE : 0;

		scroller.startScroll(0, lastY, 0, distance, duration);
		listView.touchMode = 4;
		listView.post(this);
	}

	@Override
	public final void run() {
		switch (listView.touchMode) {
		default:
			return;
		case 4: {
			// With nothing to scroll, stop instead of reposting.
			if (listView.adapterCount == 0 || listView.getChildCount() == 0) {
				stop();
				return;
			}

			final Scroller scroller = this.scroller;
			final boolean more = scroller.computeScrollOffset();// true：滑动还在进行，false：滑动停止
			// Example: lastY 500 and y 480 give delta 20. With height 800 and padding 20 each
			// side, one step is capped at 759.
			final int y = scroller.getCurrY();

			// Flip sign to convert finger direction to list items direction
			// (e.g. finger moving down means list is moving towards the top)
			int delta = lastY - y;

			// Pretend that each frame of a fling scroll is a touch scroll
			if (delta > 0) {
				// List is moving towards the top. Use first view as the scroll position
				// 列表在向顶部的位移，使用第一个view作为滑动的位置
				listView.scrollPosition = listView.firstPosition;
				listView.scrollEdge = listView.findListTop();
				// Don't fling more than 1 screen
				delta = Math.min(listView.getHeight() - listView.getPaddingBottom()
						- listView.getPaddingTop()
						- 1, delta);
			} else {
				// List is moving towards the bottom. Use last view as the scroll position
				final int offsetToLast = listView.getChildCount() - 1;
				listView.scrollPosition = listView.firstPosition + offsetToLast;
				listView.scrollEdge = listView.findListBottom();
				// Don't fling more than 1 screen
				delta = Math.max(-(listView.getHeight() - listView.getPaddingBottom()
						- listView
						.getPaddingTop() - 1), delta);
			}
			// Check to see if we have bumped into the scroll limit
			boolean atEdge = listView.scrollListBy(delta, delta);

			// Ends when the scroller finishes or scrollListBy reports an edge.
			if (more && !atEdge) {
				// Don't stop just because delta is zero (it could have been rounded)
				listView.invalidate();
				// Advanced only when continuing, so the next delta measures from this frame.
				lastY = y;
				listView.post(this);// 将Runnable放入消息队列
			} else
				stop();
		}
			break;
		}
	}
}
