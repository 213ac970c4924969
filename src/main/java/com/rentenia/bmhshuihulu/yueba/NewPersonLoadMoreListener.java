/*
 * Footer load-more handler for NewPersonActivity: once allLoaded is set it only closes the footer,
 * otherwise it requests page pageNumber for the current user and leaves appending and paging to
 * NewPersonMoreCallback.
 */
package com.rentenia.bmhshuihulu.yueba;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;
import com.rentenia.tools.AppConfig;

final class NewPersonLoadMoreListener implements OnLoadMoreListener {

    final NewPersonActivity activity;

    NewPersonLoadMoreListener(NewPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.allLoaded) {
            activity.refreshView.stopLoadMore();
        } else {
            // pageNumber is only read here; the callback advances it when the reply arrives.
            ApiClient.getInstance().getNewPersonList(
                    AppConfig.getInstance().getUserId() + "",
                    AppConfig.getInstance().getToken() + "",
                    activity.pageNumber + "",
                    new NewPersonMoreCallback(this));
        }
    }

}
