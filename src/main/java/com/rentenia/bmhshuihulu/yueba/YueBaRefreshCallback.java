/*
 * Receives the reply to the first-page request made by YueBaRefreshTask. Success and the cache
 * fallback both go through handleResult, which stops the refresh header, saves the body as the
 * activity's cache, advances pageNumber and passes the body to handleListResult.
 */
package com.rentenia.bmhshuihulu.yueba;

import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class YueBaRefreshCallback extends AjaxCallBack<String> {

    final YueBaRefreshTask task;

    YueBaRefreshCallback(YueBaRefreshTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
        handleResult(result);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {
        this.task.listener.activity.refreshView.stopRefresh();
        LogUtil.clear();
        LogUtil.e("onFailure 加载列表失败，请下拉刷新重试！" + strMsg);
        // The cache is used only when the list is empty; otherwise the shown rows stay and
        // pageNumber is unchanged.
        if (this.task.listener.activity.adapter.getItems().size() <= 0) {
            handleResult(this.task.listener.activity.getCachedList()); // 加载缓存
        }
    }

    private void handleResult(String s) {
        LogUtil.d("附近的人:getRoundUser  " + s);
        task.listener.activity.refreshView.stopRefresh();
        YueBaActivity.saveCachedList(task.listener.activity, s);
        task.listener.activity.pageNumber += 1;
        task.listener.activity.handleListResult(s);
    }

}
