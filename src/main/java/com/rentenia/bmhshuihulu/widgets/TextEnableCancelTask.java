/*
 * Timer task that lets the current TextLoadingDialog be cancelled, if one is still held.
 */
package com.rentenia.bmhshuihulu.widgets;

import java.util.TimerTask;

final class TextEnableCancelTask extends TimerTask {
	@Override
	public final void run() {
		if (TextLoadingDialog.dialog != null)
			TextLoadingDialog.dialog.setCancelable(true);
	}
}
