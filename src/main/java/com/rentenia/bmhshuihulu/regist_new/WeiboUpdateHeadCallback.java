/*
 * Callback for a head image change. Any success reply, whatever its body, writes the URL given at
 * construction into the saved user and saves it again. A failure dismisses the dialog and toasts a
 * timeout.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Reply to the head image change of a signed-in Weibo user: the new image is kept in the saved
 * user.
 */
final class WeiboUpdateHeadCallback extends AjaxCallBack<String> {
	final RegisterWeibo weibo;
	final String headUrl;

	WeiboUpdateHeadCallback(RegisterWeibo weibo, String headUrl) {
		this.weibo = weibo;
		this.headUrl = headUrl;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		ConfirmDialog.showToast("连接超时，请检查网络！");
	}

	@Override
	public final void onSuccess(String t) {
		LoadingDialog.dismiss();
		// Assumes a user is already saved; if getUser returns null, the next line throws.
		User user = UserManager.getInstance().getUser();
		user.setHeadimgurl(headUrl);
		UserManager.getInstance().saveUser(user);
	}
}
