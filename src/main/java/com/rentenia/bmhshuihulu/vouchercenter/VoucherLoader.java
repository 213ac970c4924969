/*
 * Runs the payment call on a new thread for each request and posts the answer through the caller's
 * handler, so the answer is handled on that handler's thread.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a signed order through the payment client, away from the main thread, and hands its answer
 * to the handler as a message with what 1 and the answer text as obj.
 */
public final class VoucherLoader {

	public void request(final String orderInfo, final Handler handler, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				// obtainMessage(1, result) sets what to 1 and obj to the answer text, and
				// sendMessage queues it on the handler's thread.
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}
}
