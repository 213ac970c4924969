/*
 * Reports the outcome of a report request by toast; success is shown for any response body after
 * it is logged, whatever it contains.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class ReportCallBack
		extends AjaxCallBack<String> {
	final LookGirlActivity activity;

	ReportCallBack(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(final Throwable t, final String strMsg) {
		super.onFailure(t, strMsg);
		ConfirmDialog.showToast("举报失败， 请重试！");
	}

	@Override
	public final void onSuccess(final String data) {
		LogUtil.print(data);
		ConfirmDialog.showToast("举报成功！");
		super.onSuccess(data);
	}
}
