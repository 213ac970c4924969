/*
 * Restarts NewProActivity's paging on pull-to-refresh. It clears noMoreData, resets pageIndex to 1
 * and requests the first page; NewProRefreshCallback handles the response.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;

final class NewProRefreshListener implements OnRefreshListener {
		
		final NewProActivity activity;

		NewProRefreshListener(NewProActivity a) {
			activity = a;
		}

	@Override
	public final void onRefresh() {
		activity.noMoreData = false;
			activity.pageIndex=1;
			
			ApiClient.getInstance().requestProductList(activity.listType,
					activity.proId, activity.pageIndex, NewProActivity.pageSize,new NewProRefreshCallback(this));

	}
	
}
