/*
 * Footer load-more handler for YueBaActivity: after allLoaded it only closes the footer, otherwise
 * it hides the no-data view and requests page pageNumber for the activity's gender with the stored
 * extras, and YueBaLoadMoreCallback appends the results.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;
import com.rentenia.tools.AppConfig;

final class YueBaLoadMoreListener implements OnLoadMoreListener {

    final YueBaActivity activity;

    YueBaLoadMoreListener(YueBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.allLoaded) {
            activity.refreshView.stopLoadMore();
        } else {
            // No request is sent while the list is empty: the footer is closed, the first page comes
            // from refresh.
            if(activity.adapter.getCount() == 0){
                activity.refreshView.stopLoadMore();
                return;
            }
            activity.findViewById(R.id.rlNoData).setVisibility(View.GONE);
            // pageNumber and extras are read as they stand now; the callback advances the page and
            // replaces extras when the reply arrives.
            ApiClient.getInstance().getRoundUsers(
                    AppConfig.getInstance().getUserId(),
                    AppConfig.getInstance().getToken(),
                    activity.pageNumber,activity.gender,activity.extras,new YueBaLoadMoreCallback(this));
        }
    }

}
