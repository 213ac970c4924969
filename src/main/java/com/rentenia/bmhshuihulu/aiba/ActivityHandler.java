/*
 * Handler tied to a LookGirlActivity; handleMessage reads the message's what code and takes no
 * action on any message.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler
		extends Handler {
	final LookGirlActivity activity;

	ActivityHandler(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unused")
	@Override
	public final void handleMessage(final Message msg) {
		final int what = msg.what;
	}
}
