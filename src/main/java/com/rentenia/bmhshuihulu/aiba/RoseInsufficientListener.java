/*
 * Dialog listener that opens the voucher center from the activity whenever any button is pressed;
 * which button is ignored.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.DialogInterface;

import com.rentenia.bmhshuihulu.vouchercenter.VoucherCenterActivity;

final class RoseInsufficientListener
		implements DialogInterface.OnClickListener {
	final LookGirlActivity activity;

	RoseInsufficientListener(final LookGirlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		VoucherCenterActivity.open(activity);
	}
}
