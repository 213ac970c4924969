package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;

final class MallRefreshListener implements OnRefreshListener {

	MallRefreshListener(MallProBaseFragment mallproBaseFragment) {
		super();
		fragment = mallproBaseFragment;
	}

	final MallProBaseFragment	fragment;

	@Override
	public final void onRefresh() {
		// Pull-to-refresh restarts at page 1; currentPage is static, so the reset applies to every
		// MallProBaseFragment.
		fragment.lastPage = false;
		MallProBaseFragment.currentPage = 1;
		ApiClient.getInstance().requestProductList(fragment.shopType, fragment.typeId, MallProBaseFragment.currentPage, MallProBaseFragment.pageSize, new RefreshProCallback(this));
	}
}
