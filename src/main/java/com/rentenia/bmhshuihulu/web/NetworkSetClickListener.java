/*
 * Opens the network settings screen, using the context of the client's web view as the activity.
 */
package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/** The error view's "network settings" button. */
final class NetworkSetClickListener implements View.OnClickListener {
	final CustomWebViewClient client;

	NetworkSetClickListener(CustomWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		// The cast requires the web view to have been created with an Activity as its context; any
		// other context throws ClassCastException.
		NetWorkSetActivity.start((Activity) client.webView.getContext());
	}
}
