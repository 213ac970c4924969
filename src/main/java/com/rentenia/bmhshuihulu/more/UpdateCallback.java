package com.rentenia.bmhshuihulu.more;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the version check: msg holds the latest Version, the Url of its APK and Update, true
 * when it is not the installed one. The tip of "check for updates" tells which. When the user
 * asked (prompt), a newer version is offered in the update dialog and the same one is said so.
 */
public final class UpdateCallback extends AjaxCallBack<String> {

	private final SettingActivity activity;
	private final boolean prompt;

	UpdateCallback(SettingActivity activity) {
		this(activity, false);
	}

	public UpdateCallback(SettingActivity activity, boolean prompt) {
		this.activity = activity;
		this.prompt = prompt;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		if (prompt)
			ConfirmDialog.showToast("检查更新失败，请检查网络！");
	}

	@Override
	public void onSuccess(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (!"Success".equals(reply.getString("code"))) {
				if (prompt)
					ConfirmDialog.showToast(reply.getString("msg"));
				return;
			}
			JSONObject version = reply.getJSONObject("msg");
			boolean newer = version.getBoolean("Update");
			activity.versionTip.setText(newer ? "发现新版本" + version.getString("Version") : "已是最新版本");
			if (!prompt)
				return;
			if (newer)
				activity.uiHandler.obtainMessage(0, version).sendToTarget();
			else
				ConfirmDialog.showToast("当前已是最新版本");
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
	}
}
