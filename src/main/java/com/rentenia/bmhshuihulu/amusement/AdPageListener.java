/*
 * Opens the web page of the tapped ad in the games tab's sliding strip.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.rentenia.bmhshuihulu.web.WebViewActivity;

/**
 * A tap on an ad of the games tab opens where it leads; an "app://" link downloads the app.
 */
final class AdPageListener implements SlidingPlayView.OnPageListener {
	final BaseFmtApps fragment;

	AdPageListener(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageClick(int position) {
		// Skips the tap when no ad list is held or the position is past its end.
		if (fragment.adEntities != null && position < fragment.adEntities.size())
			WebViewActivity.launch(fragment.getActivity(), fragment.adEntities.get(position).url, "推荐详情");
	}
}
