/*
 * Answers a recommended-apps list request by parsing the result into the tab, then ending both
 * spinners.
 */
package com.rentenia.bmhshuihulu.amusement;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * A page of a recommended-apps tab's list; either way the refresh and load-more spinners stop.
 */
final class AppListCallback extends AjaxCallBack<String> {
	final HaveAdvertisementFregment fregment;

	AppListCallback(HaveAdvertisementFregment fregment) {
		this.fregment = fregment;
	}

	@Override
	public void onSuccess(String result) {
		HaveAdvertisementFregment.parseAppList(fregment, result);
		stopSpinners();
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		stopSpinners();
	}

	/**
	 * Both spinners are stopped whichever one was running, so one callback serves refreshes and
	 * page loads alike.
	 */
	private void stopSpinners() {
		fregment.refreshView.stopRefresh();
		fregment.refreshView.stopLoadMore();
	}
}
