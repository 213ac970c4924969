/*
 * Opens the network settings screen from the topic list, with the list activity as the context it
 * starts from.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/**
 * The "network settings" button of the forum's offline overlay.
 */
final class SettingsClickListener implements View.OnClickListener {
	final TopicListActivity activity;

	SettingsClickListener(TopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NetWorkSetActivity.start(activity);
	}
}
