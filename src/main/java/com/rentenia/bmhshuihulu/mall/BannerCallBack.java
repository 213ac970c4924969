/*
 * Handles the banner ad request for FmtMallIndex. A success caches the raw response and parses it,
 * and a failure parses the default ads instead.
 */
package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class BannerCallBack extends AjaxCallBack<String> {

	BannerCallBack(FmtMallIndex fmtMallIndex) {
		this.owner = fmtMallIndex;
	}

	@Override
	public final void onFailure(Throwable throwable, String s) {
		super.onFailure(throwable, s);
		this.owner.parseAds(FmtMallIndex.getDefaultAds());
	}

	@Override
	public final void onSuccess(String s) {
		super.onSuccess(s);
		LogUtil.i("商城首页广告数据格式:" + s);
		// The response is cached before parsing, so the raw text is kept even if parseAds throws.
		FmtMallIndex.saveAdsCache(s);
		this.owner.parseAds(s);
	}

	final FmtMallIndex owner;
}
