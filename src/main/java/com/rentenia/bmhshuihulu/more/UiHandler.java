package com.rentenia.bmhshuihulu.more;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;

import org.json.JSONObject;

/**
 * Offers the newer version (msg.obj, the version check's {"Version","Url"}) in the settings
 * screen's update dialog: confirmBt carries the APK's address, and both buttons go to the screen.
 */
final class UiHandler extends Handler {

	private final SettingActivity activity;

	UiHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject version = (JSONObject) msg.obj;
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.update_dialog);
		((TextView) dialog.findViewById(R.id.tvMessage)).setText("发现新版本" + version.optString("Version")
				+ "，是否现在更新？");
		View confirm = dialog.findViewById(R.id.confirmBt);
		confirm.setTag(version.optString("Url"));
		confirm.setOnClickListener(activity);
		dialog.findViewById(R.id.cancelBt).setOnClickListener(activity);
		activity.downloadState = 0;
		activity.dialog = dialog;
		dialog.show();
	}
}
