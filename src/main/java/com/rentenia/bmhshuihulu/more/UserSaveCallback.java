package com.rentenia.bmhshuihulu.more;

import android.app.Activity;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a profile change (login, updateHeadImg, uploadVoice), whose msg is the updated user: the
 * user is saved, then the new avatar is shown in avatarView, or without one the screen closes. A
 * refusal shows the server's msg and keeps the user as it was.
 */
final class UserSaveCallback extends AjaxCallBack<String> {

	final Activity activity;
	final ImageView avatarView;

	UserSaveCallback(Activity activity, ImageView avatarView) {
		this.activity = activity;
		this.avatarView = avatarView;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public void onSuccess(String json) {
		LoadingDialog.dismiss();
		try {
			JSONObject reply = new JSONObject(json);
			if (!"Success".equals(reply.getString("code"))) {
				ConfirmDialog.showToast(reply.getString("msg"));
				return;
			}
			User user = new Gson().fromJson(reply.getString("msg"), User.class);
			UserManager.getInstance().saveUser(user);
			if (avatarView != null) {
				ImageLoader2.displayImage(avatarView, user.getHeadimgurl());
			} else {
				ConfirmDialog.showToast("保存成功");
				activity.finish();
			}
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
	}
}
