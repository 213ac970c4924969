/*
 * Passes each page title the web view reports to the activity's static showTitle, then lets the
 * base class handle it as well.
 */
package com.rentenia.bmhshuihulu.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the smiley page's title in the header. */
final class SmileyChromeClient extends WebChromeClient {
	final ExtSmiliesWebViewActivity activity;

	SmileyChromeClient(ExtSmiliesWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		ExtSmiliesWebViewActivity.showTitle(activity, title);
		super.onReceivedTitle(view, title);
	}
}
