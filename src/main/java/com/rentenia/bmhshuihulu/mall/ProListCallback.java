/*
 * Handles a product list response for a MallProBaseFragment. It caches the body under the
 * fragment's typeId, advances currentPage and lets the fragment parse the list. On failure it
 * falls back to the cached JSON, but only while the adapter holds no items. Unlike the refresh
 * callback, it does not stop a refresh spinner.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class ProListCallback extends AjaxCallBack<String> {



	final MallProBaseFragment fragment;

	ProListCallback(MallProBaseFragment f) {
		fragment = f;
	}

	private void handleData(String t) {

				MallProBaseFragment.saveCache(t, fragment.typeId);

				// The page counter advances on cached data too.
				fragment.currentPage++;


				fragment.parseProductList(t);

	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		LogUtil.getInstance();
		LogUtil.error("onFailure 加载列表失败，请下拉刷新重试！" + strMsg);

		// With items already listed, the failure only gets logged.
		if (fragment.adapter.getItems().size() <= 0) {
			handleData(MallProBaseFragment.readCache(fragment.typeId));
		}

	}

	@Override
	public final void onSuccess(String data) {
		handleData(data);

	}

}
