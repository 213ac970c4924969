package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;

final class NewProLoadMoreListener implements OnLoadMoreListener {
		
		final NewProActivity activity;

		NewProLoadMoreListener(NewProActivity a) {
			activity = a;
		}

		@Override
		public final void onLoadMore() {
			// After the last page, or on an empty grid, only the spinner stops: the first page comes
			// from refresh, which has already advanced pageIndex.
			if (activity.noMoreData || activity.adapter.getCount()==0){
				activity. refreshView.onLoadMoreComplete();
			}
			else
				ApiClient.getInstance().requestProductList(activity.listType,
						activity.proId, 
						activity.pageIndex, NewProActivity.pageSize,
						new ProductListCallBack(this));

		}

	}
