/*
 * Setting downloadState to 1 makes DownloadHandler ignore every later message, so neither progress
 * nor the install happens after a cancel.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.DialogInterface;

/**
 * The progress dialog cancelled: the download's file goes to no installer (downloadState 1).
 */
final class CancelListener implements DialogInterface.OnCancelListener {

	private final SettingActivity activity;

	CancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.downloadState = 1;
	}
}
