/*
 * Weibo login reply. It inherits WeiboRegisterCallback's final onFailure, so a network failure
 * reads as it does for a registration. It overrides only onSuccess, which toasts the result before
 * acting on it.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;

import org.json.JSONObject;

/**
 * Reply to the profile a signed-in Weibo user sent: "Success" keeps the user from msg and goes on
 * to greeting, another code shows why. A failure is told as for a registration.
 */
final class WeiboLoginCallback extends WeiboRegisterCallback {

	WeiboLoginCallback(RegisterWeibo weibo) {
		super(weibo);
	}

	@Override
	public final void onSuccess(String t) {
		TextLoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(t);
			// The toast shows either "登录成功！" or the server's msg text, before the user is saved.
			ConfirmDialog.showToast("Success".equals(json.getString("code")) ? "登录成功！" : json.getString("msg"));
			if ("Success".equals(json.getString("code"))) {
				UserManager.getInstance().saveUser(new Gson().fromJson(json.getString("msg"), User.class));
				weibo.finishToSayHelloLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
