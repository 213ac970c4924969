/*
 * Dialog button listener that passes any click, whichever button, to
 * LookGirlActivity.onConfirmDialog for its activity.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.DialogInterface;

final class ConfirmClickListener
		implements DialogInterface.OnClickListener {
	final LookGirlActivity activity;

	ConfirmClickListener(final LookGirlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		LookGirlActivity.onConfirmDialog(activity);
	}
}
