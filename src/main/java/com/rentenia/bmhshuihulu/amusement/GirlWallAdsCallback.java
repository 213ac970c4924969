/*
 * Receives the wall's ad request, saving the raw answer before handing it to parseAds.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The wall's ads: cached, then the first one heads the wall. On failure the cached ones shown at
 * the start stay.
 */
final class GirlWallAdsCallback extends AjaxCallBack<String> {
	final GirlWallActivity fragment;

	GirlWallAdsCallback(GirlWallActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		// Saved first, so the cache is written whatever parseAds then does.
		GirlWallActivity.saveAdsCache(result);
		fragment.parseAds(result);
	}
}
