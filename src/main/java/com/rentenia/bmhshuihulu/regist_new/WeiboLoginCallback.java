package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;

import org.json.JSONObject;

/**
 * Reply to the profile a signed-in Weibo user sent: "Success" goes on to greeting, another code
 * shows why. A failure is told as for a registration.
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
			ConfirmDialog.showToast("Success".equals(json.getString("code")) ? "登录成功！" : json.getString("msg"));
			if ("Success".equals(json.getString("code")))
				weibo.finishToSayHelloLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
