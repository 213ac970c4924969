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
			// After the last page only the spinner stops. With an empty grid no request is made,
			// because the first page comes from refresh, which has already advanced pageIndex.
			if (activity.noMoreData){
				activity. refreshView.onLoadMoreComplete();
			}
			else if (activity.adapter.getCount()==0){}
			else
				ApiClient.getInstance().requestProductList(activity.listType,
						activity.proId, 
						NewProActivity.pageIndex, NewProActivity.pageSize,
						new ProductListCallBack(this));

		}

	}
