package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class PageLoadCallBack extends AjaxCallBack<String> {

	PageLoadCallBack(BaseRefreshListener baseRefreshListener) {
		owner = baseRefreshListener;
	}

	private void onLoaded(String result) {
		this.owner.owner.refreshLayout.onHeaderRefreshComplete();
		BaseAction.cacheData(result,this.owner.owner.proId);
		this.owner.owner.pageIndex += 1;
		BaseAction.showData(this.owner.owner,result);
	}

	@Override
	public final void onFailure(Throwable error, String s) {
		try {
			this.owner.owner.refreshLayout.onHeaderRefreshComplete();
			LogUtil.init();
			LogUtil.e("onFailure 加载列表失败，请下拉刷新重试！" + s);
			if (this.owner.owner.adapter.getItems().size() <= 0)
				onLoaded(BaseAction.readCache(this.owner.owner.proId));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onSuccess(String result) {
		onLoaded(result);
	}

	final BaseRefreshListener owner;
}
