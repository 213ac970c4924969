/*
 * Reuses the voucher centre screen with fields preset for VIP, and replaces the balance line with
 * the VIP state.
 */
package com.rentenia.bmhshuihulu.vip;

import android.content.Context;
import android.content.Intent;

import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.vouchercenter.VoucherCenterActivity;

/** Opens VIP: the same purchase as coins, of the kind "vip". */
public class VipOpenActivity extends VoucherCenterActivity {

	/**
	 * Set in the constructor so the values are in place before the base onCreate reads them.
	 */
	public VipOpenActivity() {
		kind = "vip";
		type = 3;
		title = "开通VIP";
		amounts = new int[] { 10, 30, 100 };
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, VipOpenActivity.class));
	}

	@Override
	protected String status() {
		return UserManager.getInstance().isVip() ? "您已是VIP会员" : "您还不是VIP会员";
	}
}
