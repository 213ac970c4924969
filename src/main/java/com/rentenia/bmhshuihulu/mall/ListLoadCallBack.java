/*
 * Initial list load for BaseAction. Each response is cached under typeId, advances currentPage and
 * is then parsed.
 */
package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class ListLoadCallBack extends AjaxCallBack<String> {

	ListLoadCallBack(BaseAction baseAction) {
		owner = baseAction;
	}

	private void onLoaded(String result) {
		BaseAction.saveCache(result, owner.typeId);
		owner.currentPage += 1;
		owner.parseProductList(result);

	}

	@Override
	public final void onFailure(Throwable error, String s) {
		LogUtil.init();
		LogUtil.e("onFailure 加载列表失败，请下拉刷新重试！" + s);
		// Cached data replaces a failed request only while the adapter is still empty, so items
		// already shown stay.
		if (owner.adapter.getItems().size() <= 0)
			onLoaded(BaseAction.readCache(owner.typeId));

	}

	@Override
	public final void onSuccess(String result) {
		onLoaded(result);
	}

	final BaseAction owner;
}
