/*
 * Dialog listener that ignores which dialog and button it got and always calls submitRegister on
 * the activity it was built with.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.content.DialogInterface;

/**
 * The confirm button of the gender question: the form is sent.
 */
final class GenderConfirmCancelListener implements DialogInterface.OnClickListener {
	final RegisterQq2Activity activity;

	GenderConfirmCancelListener(RegisterQq2Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.submitRegister();
	}
}
