/*
 * Pull-to-refresh handler for a product-list fragment: it resets the fragment's paging state and
 * requests page 1 for the fragment's shopType and typeId, passing the response to a
 * RefreshProCallback.
 */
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
		// Pull-to-refresh restarts at page 1.
		fragment.lastPage = false;
		fragment.currentPage = 1;
		// lastPage and currentPage are reset before the request, so the callback sees first-page
		// state.
		ApiClient.getInstance().requestProductList(fragment.shopType, fragment.typeId, fragment.currentPage, MallProBaseFragment.pageSize, new RefreshProCallback(this));
	}
}
