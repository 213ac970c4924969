/*
 * One-shot runnable posted on refresh: it scrolls the list to the top and requests the page in
 * pageNumber, which the refresh listener has just reset, with NewPersonLoadCallback handling the
 * reply.
 */
package com.rentenia.bmhshuihulu.yueba;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.tools.AppConfig;

final class NewPersonLoadTask implements Runnable {

    final NewPersonRefreshListener listener;
    boolean running;

    NewPersonLoadTask(NewPersonRefreshListener listener) {
        this.listener = listener;
        running = true;
    }

    @Override
    public void run() {
        // running starts true and is cleared before the request, so running the same task again
        // does nothing.
        if (!running) {
            return;
        }
        listener.activity.listView.smoothScrollToPosition(0);
        running = false;
        ApiClient.getInstance().getNewPersonList(
                AppConfig.getInstance().getUserId() + "",
                AppConfig.getInstance().getToken() + "",
                listener.activity.pageNumber + "",
                new NewPersonLoadCallback(this));
    }

}
