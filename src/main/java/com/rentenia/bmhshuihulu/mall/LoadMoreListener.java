/*
 * Footer load-more handler for BaseAction. It toggles the no-network layout, then requests the
 * page at currentPage with a LoadMoreCallBack.
 */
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
			this.owner.networkLayout.setVisibility(View.VISIBLE);
		} else {
			this.owner.networkLayout.setVisibility(View.GONE);
		}
		
		// Past the last page, or with no items yet, only the spinner is stopped.
		if (this.owner.lastPage || this.owner.adapter.getCount() == 0)
			this.owner.refreshView.onFooterRefreshComplete();
		else {
			// currentPage already points at the next page, because each loaded response increments
			// it.
			ApiClient.getInstance().requestProductList(this.owner.shopType, this.owner.typeId,
					this.owner.currentPage, this.owner.pageSize,
					new LoadMoreCallBack(this));
		}
	}

	final BaseAction owner;
}
