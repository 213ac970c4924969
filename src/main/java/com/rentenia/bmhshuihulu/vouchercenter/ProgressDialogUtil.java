/*
 * Creates, shows and returns a spinner with the message, which the caller keeps in order to
 * dismiss it later; because it is cancelable, a back press also closes it.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import android.app.ProgressDialog;
import android.content.Context;

/** Shows a spinner with a message while an order or a payment is under way. */
public final class ProgressDialogUtil {

	public static ProgressDialog show(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
