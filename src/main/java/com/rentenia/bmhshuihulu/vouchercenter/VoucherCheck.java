/*
 * Guards an online payment on network availability: check returns true when ApiClient reports a
 * network, and otherwise shows a toast and returns false.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import android.app.Activity;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

/** Before an online payment: the payment client needs the network. */
public final class VoucherCheck {

	public VoucherCheck(Activity activity) {
	}

	public boolean check() {
		if (ApiClient.isNetworkAvailable())
			return true;
		ConfirmDialog.showToast("网络不可用，无法支付，请检查网络！");
		return false;
	}
}
