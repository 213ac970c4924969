/*
 * Timer task that makes the current LoadingDialog cancelable, if one is still held.
 */
package com.rentenia.bmhshuihulu.widgets;

import java.util.TimerTask;

final class EnableCancelTask extends TimerTask {

	@Override
	public final void run() {
		if (LoadingDialog.dialog != null)
			LoadingDialog.dialog.setCancelable(true);
	}
}
