/*
 * Runs on the looper of the thread that created it, and reads the activity's downloadState,
 * downloadDialog and delayedTask.
 */
package com.rentenia.bmhshuihulu.more;

import android.os.Handler;
import android.os.Message;

import com.rentenia.bmhshuihulu.sytemsupdate.AppUpdateHelper;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.DownloadHub;

import java.io.File;

/**
 * Follows the new version's download (DownloadThread's messages: bytes so far, total, file) in
 * the progress dialog. Once all bytes are there the APK goes to the installer and the dialog closes
 * a moment later; a failure closes it and says so. A download the user cancelled is let be.
 */
final class DownloadHandler extends Handler {

	private final SettingActivity activity;

	DownloadHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked first, so a cancelled download's messages, failures included, change nothing.
		if (activity.downloadState == 1)
			return;
		if (msg.what == DownloadHub.MSG_DOWNLOAD_FAILED) {
			activity.downloadDialog.dismiss();
			ConfirmDialog.showToast("下载失败，请稍后再试");
			return;
		}
		activity.downloadDialog.setMax(msg.arg2);
		activity.downloadDialog.setProgress(msg.arg1);
		// Installs only when the total is known and has been reached, for example arg1 5000 of
		// arg2 5000. A total of 0 never triggers the install.
		if (msg.arg2 > 0 && msg.arg1 >= msg.arg2) {
			AppUpdateHelper.install(activity, new File((String) msg.obj));
			postDelayed(activity.delayedTask, 1000);
		}
	}
}
