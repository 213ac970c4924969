/*
 * Task that makes the R.id.lvad ad container in the listener's activity visible; AdListener posts
 * it after an ad shows.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.LinearLayout;

import com.rentenia.aibajiaoyou.R;

final class ShowAdLayoutTask
		implements Runnable {

	final AdListener adListener;

	ShowAdLayoutTask(final AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public final void run() {

		((LinearLayout) adListener.activity.findViewById(R.id.lvad))
				.setVisibility(View.VISIBLE);
	}
}
