/*
 * Posted by DownloadHandler one second after the install is started; it only dismisses
 * downloadDialog.
 */
package com.rentenia.bmhshuihulu.more;

/**
 * Closes the finished download's progress dialog, once its full bar has been seen.
 */
final class DelayedTask implements Runnable {

	private final SettingActivity activity;

	DelayedTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.downloadDialog.dismiss();
	}
}
