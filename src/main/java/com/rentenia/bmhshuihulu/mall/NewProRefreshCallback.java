/*
 * Completes a refresh for NewProActivity. On success it stops the spinner, caches the body under
 * the activity's proId, advances pageIndex from 1 to 2 and parses the list. On failure with an
 * empty grid, it replays the cached JSON through the same path. When nothing was cached, that JSON
 * is an empty string, and parsing it shows the no-data view.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class NewProRefreshCallback extends AjaxCallBack<String> {
	
	final NewProRefreshListener handler;

	NewProRefreshCallback(NewProRefreshListener h) {
		handler = h;
	}

	private void handleData(String t) {

		handler.activity.refreshView.onRefreshComplete();

				NewProActivity.saveCache(t, handler.activity.proId);

				handler.activity.pageIndex++;

				handler.activity.parseProductList(t);

	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		handler.activity.refreshView.onRefreshComplete();

		LogUtil.getInstance();
		LogUtil.error("onFailure 加载列表失败，请下拉刷新重试！" + strMsg);

		// When items are already shown, a failed refresh leaves them in place and touches neither
		// the cache nor pageIndex.
		if (handler.activity.adapter.getItems().size() <= 0) {
			handleData(NewProActivity.readCache(handler.activity.proId));
		}

	}

	@Override
	public final void onSuccess(String data) {
		handleData(data);

	}

}
