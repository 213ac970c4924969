/*
 * Pull-to-refresh handler for a BaseAction product list. It shows or hides the no-network layout,
 * resets paging to page 1, and requests that page with a PageLoadCallBack.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;

final class BaseRefreshListener implements OnRefreshListener {

	BaseRefreshListener(BaseAction baseAction) {
		owner = baseAction;
	}

	@Override
	public final void onRefresh() {

		if (!ApiClient.getInstance().isNetworkConnected()) {
			this.owner.networkLayout.setVisibility(View.VISIBLE);
		} else {
			this.owner.networkLayout.setVisibility(View.GONE);
		}

		// Clearing lastPage and restarting at page 1 lets load-more run again after a refresh.
		this.owner.lastPage = false;
		this.owner.currentPage = 1;
		PageLoadCallBack pageLoadCallBack = new PageLoadCallBack(this);
		ApiClient.getInstance()
				.requestProductList(this.owner.shopType, this.owner.typeId,
						this.owner.currentPage, this.owner.pageSize, pageLoadCallBack);
	}

	final BaseAction owner;
}
