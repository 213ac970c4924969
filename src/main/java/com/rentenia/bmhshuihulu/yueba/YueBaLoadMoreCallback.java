/*
 * Appends a further page of users to YueBaActivity's list. On success it closes the footer,
 * advances pageNumber, stores the reply's extras, adds each element whose user ID is not yet
 * listed, marks allLoaded on the last page and shows the no-data view if the list is still empty.
 * On failure it only closes the footer.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 加载更多回调
 */
final class YueBaLoadMoreCallback extends AjaxCallBack<String> {

    final YueBaLoadMoreListener listener;

    YueBaLoadMoreCallback(YueBaLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        listener.activity.refreshView.stopLoadMore();
        // The page advances before parsing, so a body that fails to parse still moves the next
        // request on; from pageNumber 2 the log shows 3.
        listener.activity.pageNumber += 1;
        LogUtil.d("附近的人:(加载更多)" + listener.activity.pageNumber + "   " + result);
        Gson gson = new Gson();
        // A body that is not a page (empty, not JSON, no content) adds nothing.
        try {
            ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);
            // extras is stored before the items are read, even when the loop then fails, and
            // YueBaLoadMoreListener sends it with the next request.
            listener.activity.extras = resultEntity.getExtras();
            // Each element is parsed again into a RoundUserEntity and checked against every shown
            // row by getUserID; entries added before an exception stay, but the steps after the
            // loop are skipped.
            for (int i= 0; i < resultEntity.getContent().size(); ++i) {
                RoundUserEntity entity = gson.fromJson(resultEntity.getContent().get(i), RoundUserEntity.class);
                boolean alreadyExits = false;
                for (RoundUserEntity tmp : listener.activity.adapter.getItems()) {
                    if (tmp.getUserID() == entity.getUserID()) {
                        alreadyExits = true;
                        break;
                    }
                }
                if (!alreadyExits) {
                    listener.activity.adapter.addItem(entity); // 加载更多
                }
            }

            // With currentPage 4 and pageTotal 4, allLoaded becomes true and the next load-more
            // only closes the footer.
            if (resultEntity.getCurrentPage() >= resultEntity.getPageTotal()) {
                listener.activity.allLoaded = true;
            }
            if (listener.activity.adapter.getItems().size() == 0) {
                listener.activity.findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
            }
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.listView.smoothScrollBy(100, 0);
        } catch (Exception e) {
            LogUtil.e("加载更多失败: " + e);
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {
        listener.activity.refreshView.stopLoadMore();
        super.onFailure(t, strMsg);
    }
}
