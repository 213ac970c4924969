/*
 * Touch listener for the sliding banner. It reads the owner's marker when one is set but always
 * returns false, so the touch is never consumed and goes on to normal handling.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.MotionEvent;
import android.view.View;

import com.rentenia.bmhshuihulu.aiba.ListMarker;

final class SlidingPlayTouchListener implements View.OnTouchListener {

	SlidingPlayTouchListener(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (this.owner.marker != null) {
			ListMarker onTouchListener = this.owner.marker;
		}
		return false;
	}

	final SlidingPlayImageView owner;
}
