/*
 * Callback for a Weibo registration, left non-final so WeiboLoginCallback can replace onSuccess
 * while onFailure stays fixed. It always dismisses the text loading dialog first. On "Success" it
 * toasts, saves the user parsed from msg, then calls finishToSayHello; any other code toasts msg.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Reply to a Weibo registration: "Success" saves the new user from msg and goes on to greeting.
 */
class WeiboRegisterCallback extends AjaxCallBack<String> {
	final RegisterWeibo weibo;

	WeiboRegisterCallback(RegisterWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		TextLoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public void onSuccess(String t) {
		TextLoadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(t);
			if ("Success".equals(json.getString("code"))) {
				ConfirmDialog.showToast("注册成功！");
				// The user is saved before finishToSayHello runs.
				UserManager.getInstance().saveUser(new Gson().fromJson(json.getString("msg"), User.class));
				weibo.finishToSayHello();
			} else {
				ConfirmDialog.showToast(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
