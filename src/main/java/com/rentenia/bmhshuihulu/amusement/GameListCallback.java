/*
 * Receives a page of the games tab, caching the answer only when it is page 1.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * A page of the games tab's list. The first page is cached; when it fails the cached one shows.
 */
final class GameListCallback extends AjaxCallBack<String> {
	final BaseFmtApps fragment;

	GameListCallback(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		if (fragment.page == 1)
			BaseFmtApps.saveGameCache(result, fragment.gameTag);
		BaseFmtApps.showAppList(fragment, result);
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		// A failed later page passes null to showAppList, while a failed page 1 falls back to the
		// answer cached under the tab's gameTag.
		BaseFmtApps.showAppList(fragment, fragment.page == 1 ? BaseFmtApps.getGameCache(fragment.gameTag) : null);
	}
}
