/*
 * Finishes a pull-to-refresh for a MallProBaseFragment. It stops the refresh spinner, caches the
 * body under the fragment's typeId, advances currentPage and lets the fragment parse the list. A
 * failed request replays the cached JSON only when the adapter holds no items, so items already
 * shown stay put.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class RefreshProCallback extends AjaxCallBack<String> {
	
	final MallRefreshListener holder;

	RefreshProCallback(MallRefreshListener h) {
		holder = h;
	}



	private void handleData(String t) {

		holder.fragment.refreshView.onRefreshComplete();

				MallProBaseFragment.saveCache(t, holder.fragment.typeId);

				// currentPage advances before parsing, even for cached data.
				holder.fragment.currentPage++;

			holder.fragment.parseProductList(t);
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		// Stops the spinner before the cache check; the cache path then calls onRefreshComplete a
		// second time through handleData.
		holder.fragment.refreshView.onRefreshComplete();

		LogUtil.getInstance();
		LogUtil.error("onFailure 加载列表失败，请下拉刷新重试！" + strMsg);

		if (holder.fragment.adapter.getItems().size() <= 0) {
			handleData(MallProBaseFragment.readCache(holder.fragment.typeId));

		}

	}
	
	@Override
	public final void onSuccess(String data) {
		handleData(data);
	}

}
