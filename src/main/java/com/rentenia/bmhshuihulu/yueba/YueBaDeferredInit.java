/*
 * Runnable that, when run, calls activity.loadGiftStatus() and does nothing else.
 */
package com.rentenia.bmhshuihulu.yueba;

final class YueBaDeferredInit implements Runnable {

    final YueBaActivity activity;

    YueBaDeferredInit(YueBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadGiftStatus();
    }
}
