package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Reply to the profile a signed-in Weibo user sent: "Success" goes on to greeting, another code
 * shows why.
 */
final class WeiboLoginCallback extends AjaxCallBack<String> {
	final RegisterWeibo weibo;

	WeiboLoginCallback(RegisterWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		TextLoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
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
