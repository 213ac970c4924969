/*
 * Click handler for the sliding banner. When a MallActionListener is set, it reads that listener
 * and the current position; otherwise it does nothing.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

final class SlidingPlayClickListener implements View.OnClickListener {

	SlidingPlayClickListener(SlidingPlayImageView slidingPlayImageView) {
		owner = slidingPlayImageView;
	}

	@Override
	public final void onClick(View view) {
		if (owner.listener != null) {
			MallActionListener onItemClickListener = owner.listener;
			int pos = owner.position;
		}
	}

	final SlidingPlayImageView owner;
}
