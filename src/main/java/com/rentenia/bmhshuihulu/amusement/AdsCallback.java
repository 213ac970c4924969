/*
 * Receives the games tab's ad request: the raw answer is stored under the tab's adsTag, then
 * parsed and shown.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The games tab's ads: cached, then shown in the sliding strip. On failure the cached ones shown
 * at the start stay.
 */
final class AdsCallback extends AjaxCallBack<String> {
	final BaseFmtApps fragment;

	AdsCallback(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		// Saved first, so the cache is written whatever showAds then does.
		BaseFmtApps.saveAdsCache(result, fragment.adsTag);
		fragment.showAds(result);
	}
}
