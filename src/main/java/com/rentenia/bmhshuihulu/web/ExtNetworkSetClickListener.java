/*
 * When the error view's button is clicked, opens the network settings screen from the activity
 * held by the smiley pages' web view client.
 */
package com.rentenia.bmhshuihulu.web;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/** The smiley pages' error view: its "network settings" button. */
final class ExtNetworkSetClickListener implements View.OnClickListener {
	final ExtSmiliesWebViewClient client;

	ExtNetworkSetClickListener(ExtSmiliesWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		NetWorkSetActivity.start(client.activity);
	}
}
