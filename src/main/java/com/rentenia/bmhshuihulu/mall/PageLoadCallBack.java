/*
 * Completes a pull-to-refresh started by BaseRefreshListener. It stops the header spinner, caches
 * the response under typeId, advances currentPage past the loaded page and parses the list.
 */
package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class PageLoadCallBack extends AjaxCallBack<String> {

	PageLoadCallBack(BaseRefreshListener baseRefreshListener) {
		owner = baseRefreshListener;
	}

	private void onLoaded(String result) {
		this.owner.owner.refreshView.onHeaderRefreshComplete();
		BaseAction.saveCache(result, this.owner.owner.typeId);
		this.owner.owner.currentPage += 1;
		this.owner.owner.parseProductList(result);
	}

	@Override
	public final void onFailure(Throwable error, String s) {
		// Exceptions raised during the cache fallback stop here, so onFailure never throws.
		try {
			this.owner.owner.refreshView.onHeaderRefreshComplete();
			LogUtil.init();
			LogUtil.e("onFailure 加载列表失败，请下拉刷新重试！" + s);
			// The cache is used only while the adapter is empty.
			if (this.owner.owner.adapter.getItems().size() <= 0)
				onLoaded(BaseAction.readCache(this.owner.owner.typeId));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onSuccess(String result) {
		onLoaded(result);
	}

	final BaseRefreshListener owner;
}
