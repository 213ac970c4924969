/*
 * A click finishes TopicReviewActivity and does nothing else; no result is set.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

/**
 * Closes the reply screen without replying.
 */
final class BackClickListener implements View.OnClickListener {
	final TopicReviewActivity activity;

	BackClickListener(TopicReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
