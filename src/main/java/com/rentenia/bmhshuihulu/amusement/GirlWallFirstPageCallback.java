/*
 * Receives the wall's first-page request: the raw answer is cached, parsed into the list, and the
 * shared page counter is advanced.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The wall's first page: cached and shown in place of the list; the next request asks for page 2.
 * On failure the cached list shown at the start stays.
 */
final class GirlWallFirstPageCallback extends AjaxCallBack<String> {
	final GirlWallActivity fragment;

	GirlWallFirstPageCallback(GirlWallActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		GirlWallActivity.saveGirlsCache(result);
		fragment.parseGirls(result);
		// pageIndex is static, so every wall instance shares this count.
		GirlWallActivity.pageIndex++;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		// Only the pull-to-refresh spinner stops; the list already shown stays.
		fragment.gridView.stopRefresh();
	}
}
