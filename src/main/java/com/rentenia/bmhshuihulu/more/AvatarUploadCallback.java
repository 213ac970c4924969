/*
 * Second step of the avatar change: the upload reply's file path becomes a full URL that is sent
 * on with updateHeadImg. UserSaveCallback then handles that reply using the activity's photo view.
 */
package com.rentenia.bmhshuihulu.more;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the avatar upload in UserInfoActivity: the file, served under "/y", becomes the user's
 * head image.
 */
final class AvatarUploadCallback extends AjaxCallBack<String> {

	final UserInfoActivity activity;

	AvatarUploadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public void onSuccess(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			// Without fileurl the reply is an error whose msg is shown. The loading dialog is
			// closed here because no second request follows.
			if (!reply.has("fileurl")) {
				LoadingDialog.dismiss();
				ConfirmDialog.showToast(reply.getString("msg"));
				return;
			}
			// The base URL, "/y" and a fileurl of "/a.jpg" give base + "/y/a.jpg". The loading
			// dialog stays open for the next request.
			String headUrl = ApiClient.getInstance().getBaseUrl() + "/y" + reply.getString("fileurl");
			ApiClient.getInstance().updateHeadImg(headUrl, new UserSaveCallback(activity, activity.photoView));
		} catch (JSONException e) {
			LoadingDialog.dismiss();
			LogUtil.error(e.getMessage());
		}
	}
}
