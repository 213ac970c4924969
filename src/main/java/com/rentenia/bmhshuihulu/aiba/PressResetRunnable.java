/*
 * Clears the pressed look on an item and its list, then posts the tap check unless touches are
 * blocked, and ends the touch by setting mode -1.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class PressResetRunnable
		implements Runnable {
	final PLA_AbsListView listView;
	final View child;
	final TapCheckRunnable tapCheck;

	PressResetRunnable(final PLA_AbsListView listView, final View child,
			final TapCheckRunnable tapCheck) {
		this.listView = listView;
		this.child = child;
		this.tapCheck = tapCheck;
	}

	@Override
	public final void run() {
		child.setPressed(false);
		listView.setPressed(false);

		if (!listView.isTouchBlocked)
			listView.post(tapCheck);
		listView.touchMode = -1;
	}
}
