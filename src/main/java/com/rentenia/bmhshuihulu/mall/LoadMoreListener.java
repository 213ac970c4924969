package com.rentenia.bmhshuihulu.mall;

import android.view.View;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;

final class LoadMoreListener implements OnLoadMoreListener {

	LoadMoreListener(BaseAction baseAction) {
		owner = baseAction;
	}

	@Override
	public final void onLoadMore() {
		
		if (!ApiClient.getInstance().isNetworkConnected()) {
			this.owner.noNetView.setVisibility(View.VISIBLE);
		} else {
			this.owner.noNetView.setVisibility(View.GONE);
		}
		
		if (this.owner.noMoreData)
			this.owner.refreshLayout.onFooterRefreshComplete();
		else if (this.owner.adapter.getCount() != 0) {
			ApiClient.getInstance().requestProductList(this.owner.listType, this.owner.proId,
					this.owner.pageIndex, this.owner.pageSize,
					new LoadMoreCallBack(this));
		}
	}

	final BaseAction owner;
}
