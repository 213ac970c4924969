/*
 * Receives a recommended-apps tab's banner request and passes the answer, or on failure the cached
 * answer, to parseRecommendList.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The banner of a recommended-apps tab. It is cached, and the cached one shows when the request
 * fails.
 */
final class RecommendListCallback extends AjaxCallBack<String> {
	final HaveAdvertisementFregment fregment;

	RecommendListCallback(HaveAdvertisementFregment fregment) {
		this.fregment = fregment;
	}

	@Override
	public void onSuccess(String result) {
		// Saved under the tab's typeId, so each tab keeps its own cached banner.
		HaveAdvertisementFregment.saveAdsCache(result, fregment.typeId);
		HaveAdvertisementFregment.parseRecommendList(fregment, result);
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		// The fallback reads the same typeId key that the success path writes.
		HaveAdvertisementFregment.parseRecommendList(fregment, HaveAdvertisementFregment.loadAdsCache(fregment.typeId));
	}
}
