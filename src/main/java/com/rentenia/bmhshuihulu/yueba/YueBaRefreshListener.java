/*
 * Pull-to-refresh handler: it clears allLoaded, hides the no-data view and resets paging before
 * posting a new YueBaRefreshTask, so the task reads the reset page number.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;
import com.rentenia.tools.AppConfig;

final class YueBaRefreshListener implements OnRefreshListener {

    final YueBaActivity activity;

    YueBaRefreshListener(YueBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.allLoaded = false;
        activity.findViewById(R.id.rlNoData).setVisibility(View.GONE);
        activity.resetPaging();
        AppConfig.getInstance().post(new YueBaRefreshTask(this));
    }
    
}
