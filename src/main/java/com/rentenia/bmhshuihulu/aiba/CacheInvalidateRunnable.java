/*
 * Deferred cleanup that drops a list view's child and drawing caches once they are marked dirty,
 * then redraws the list.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.ViewGroup;

final class CacheInvalidateRunnable
		implements Runnable {
	final PLA_AbsListView listView;


	CacheInvalidateRunnable(final PLA_AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		// Clearing the flag first makes repeated posts do nothing until cacheDirty is set again.
		if (listView.cacheDirty) {
			listView.cacheDirty = false;
			PLA_AbsListView.clearChildCache(listView);
			// The drawing cache is kept when the persistent flags include the scrolling cache bit.
			if ((listView.getPersistentDrawingCache() & ViewGroup
					.PERSISTENT_SCROLLING_CACHE) == 0)
				PLA_AbsListView.clearDrawingCache(listView);

			if (!listView.isAlwaysDrawnWithCacheEnabled())
				listView.invalidate();
		}
	}
}
