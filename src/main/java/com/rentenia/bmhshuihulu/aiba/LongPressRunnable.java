/*
 * Runs after a touch-down on the list: if the touch is still a plain down, it moves to mode 1,
 * marks the touched item and list as pressed and starts or resets the selector's transition. Mode
 * 2 is set when the list is not long-clickable or touches are blocked.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class LongPressRunnable
		implements Runnable {
	final PLA_AbsListView listView;

	LongPressRunnable(final PLA_AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		// touch modes: 0 = down, 1 = tap, 2 = long press
		if (listView.touchMode == 0) {
			listView.touchMode = 1;
			// scrollPosition is an adapter position, and subtracting firstPosition gives the child
			// index: 12 - 10 selects child 2.
			final View child = listView.getChildAt(listView.scrollPosition
					- listView.firstPosition);
			if (child != null && !child.hasFocusable()) {
				listView.pressedPosition = 0;

				if (!listView.isTouchBlocked) {
					listView.cancelPendingTap();
					child.setPressed(true);
					listView.setPressedItem(child);
					listView.setPressed(true);
					final int longPressTimeout = ViewConfiguration
							.getLongPressTimeout();
					final boolean longClickable = listView.isLongClickable();

					if (listView.selector != null) {
						final Drawable d = listView.selector.getCurrent();
						// A long-clickable list fades the selector over the long-press timeout;
						// otherwise the transition is reset.
						if (d != null && d instanceof TransitionDrawable)
							if (longClickable)
								((TransitionDrawable) d)
										.startTransition(longPressTimeout);
							else
								((TransitionDrawable) d).resetTransition();
					}
					if (!longClickable)
						listView.touchMode = 2;
				} else
					listView.touchMode = 2;
			}
		}
	}
}
