/*
 * Runnable that polls the server once for the status of the order whose trade number is in
 * activity.remark. OrderQueryCallback handles each reply and may post activity.loadTask again.
 */
package com.rentenia.bmhshuihulu.shop;

import com.rentenia.bmhshuihulu.net.ApiClient;

final class OrderQueryTask implements Runnable {
    final CreateOrderActivity activity;

    OrderQueryTask(CreateOrderActivity rActivity) {
        this.activity = rActivity;
    }

    @Override
    public final void run() {
        ApiClient.getInstance().queryOrder(this.activity.remark, this.activity, new OrderQueryCallback(this));
    }
}
