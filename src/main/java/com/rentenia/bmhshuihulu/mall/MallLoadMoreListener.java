package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;

final class MallLoadMoreListener implements OnLoadMoreListener {
	
	final MallProBaseFragment fragment;
	
	MallLoadMoreListener(MallProBaseFragment f) {
		fragment = f;
	}

	@Override
	public final void onLoadMore() {
		// Past the last page, or with no items yet, only the spinner is stopped: the first page
		// comes from refresh.
		if (fragment.lastPage || fragment.adapter.getCount() == 0) {
			fragment.refreshView.onLoadMoreComplete();
		}
		else
			ApiClient.getInstance().requestProductList(fragment.shopType,
					fragment.typeId,
					fragment.currentPage,
					MallProBaseFragment.pageSize,
					new MallLoadMoreCallback(this));
	}

}
