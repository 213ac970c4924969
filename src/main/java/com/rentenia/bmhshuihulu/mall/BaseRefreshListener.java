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
			this.owner.noNetView.setVisibility(View.VISIBLE);
		} else {
			this.owner.noNetView.setVisibility(View.GONE);
		}

		this.owner.noMoreData = false;
		this.owner.pageIndex = 1;
		PageLoadCallBack pageLoadCallBack = new PageLoadCallBack(this);
		ApiClient.getInstance()
				.requestProductList(this.owner.listType, this.owner.proId,
						this.owner.pageIndex, this.owner.pageSize, pageLoadCallBack);
	}

	final BaseAction owner;
}
