/*
 * Each message 0 moves the banner one page, bouncing between the ends: direction 0 moves forward
 * and -1 moves backward, flipping at the last or first page. With autoPlay on, the runnable is
 * posted again after five seconds.
 */
package com.rentenia.bmhshuihulu.mall;

import android.os.Handler;
import android.os.Message;

final class SlidingPlayHandler extends Handler {

	SlidingPlayHandler(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			int next;
			int n = owner.pageList.size();
			int ptr = owner.viewPager.getCurrentItem();
			if (owner.direction == 0) {
				// For example, with 3 pages and moving forward from page 2, direction becomes -1
				// and page 1 shows next.
				if (ptr != n - 1) {
					next = ptr + 1;
				} else {
					owner.direction = -1;
					next = ptr - 1;
				}
			} else {
				if (ptr != 0) {
					next = ptr - 1;
				} else {
					owner.direction = 0;
					next = ptr + 1;
				}
			}
			owner.viewPager.setCurrentItem(next, true);
			if (owner.autoPlay)
				owner.handler.postDelayed(owner.runnable, 5000L);
		}
	}

	final SlidingPlayImageView owner;
}
