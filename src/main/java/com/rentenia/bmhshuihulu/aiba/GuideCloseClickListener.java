/*
 * Click handler for the guide's close button on TopicDetailActivity: it hides the panel, then
 * records the close through guidePrefs.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

/**
 * The guide's close button puts it away for good: guidePrefs holds a value from then on.
 */
final class GuideCloseClickListener implements View.OnClickListener {
	final TopicDetailActivity activity;

	GuideCloseClickListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.guidePanel.setVisibility(View.GONE);
		activity.guidePrefs.save("1", 3650);
	}
}
