/*
 * Callback for the open-id login request. A failure dismisses the loading dialog and shows a
 * network toast. On success, code "Success" saves the user from msg and opens the "login" form,
 * and any other code, not only "NotFound", opens the "reg" form.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Whether a QQ or Weibo identity has an account: "Success" signs that user in, "NotFound" means a
 * new one.
 */
final class OpenIdLoginCallback extends AjaxCallBack<String> {
	final RegisterIndexActivity activity;

	OpenIdLoginCallback(RegisterIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public final void onSuccess(String t) {
		LoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(t);
			if ("Success".equals(json.getString("code"))) {
				// The user is saved before openForm starts the next screen.
				UserManager.getInstance().saveUser(new Gson().fromJson(json.getString("msg"), User.class));
				activity.openForm("login");
			} else {
				activity.openForm("reg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ConfirmDialog.showToast("数据解析失败！");
		}
	}
}
