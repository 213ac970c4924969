/*
 * Hides the guide panel on a tap without saving anything to guidePrefs, so the guide comes back
 * later.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

/**
 * A tap on the first-use guide puts it away for now; it shows again on the next topic opened.
 */
final class GuidePanelClickListener implements View.OnClickListener {
	final TopicDetailActivity activity;

	GuidePanelClickListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.guidePanel.setVisibility(View.GONE);
	}
}
