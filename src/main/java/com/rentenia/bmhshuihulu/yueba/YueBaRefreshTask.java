/*
 * One-shot runnable posted on refresh: it scrolls the list to the top and requests page pageNumber
 * for the activity's gender, with YueBaRefreshCallback handling the reply.
 */
package com.rentenia.bmhshuihulu.yueba;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.tools.AppConfig;

final class YueBaRefreshTask implements Runnable {

    final YueBaRefreshListener listener;
    boolean running;

    YueBaRefreshTask(YueBaRefreshListener listener) {
        this.listener = listener;
        running = true;
    }

    @Override
    public void run() {
        // running is cleared before the request, so a second run of the same task does nothing.
        if (!running) {
            return;
        }
        listener.activity.listView.smoothScrollToPosition(0);
        running = false;
        // An empty extras string is sent here, where load-more sends activity.extras.
        ApiClient.getInstance().getRoundUsers(
                AppConfig.getInstance().getUserId(),
                AppConfig.getInstance().getToken(),
                listener.activity.pageNumber,
                listener.activity.gender, "", new YueBaRefreshCallback(this));
    }

}
