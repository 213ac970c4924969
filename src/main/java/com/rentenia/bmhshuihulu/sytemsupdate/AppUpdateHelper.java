/*
 * Fetches an APK through DownloadHub and opens the system installer on the finished file. download
 * picks the storage folder, may show a horizontal progress dialog, and passes an InstallHandler
 * that receives the download messages on the main looper. That handler moves the bar and, once the
 * byte count reaches the total, closes the dialog and calls install. apkInstaller is the only
 * instance because the constructor is private.
 */
package com.rentenia.bmhshuihulu.sytemsupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.DownloadHub;

import java.io.File;

/**
 * Downloads an app's APK into the download folder, showing the progress, and hands the file to the
 * system installer. Every screen that offers an app goes through apkInstaller; install(Context,
 * File) is the hand-off alone.
 */
public final class AppUpdateHelper {

	/** The MIME type the system installer takes. */
	public static final String APK_TYPE = "application/vnd.android.package-archive";

	public static final AppUpdateHelper apkInstaller = new AppUpdateHelper();

	private AppUpdateHelper() {
	}

	/**
	 * Downloads the APK at url into the download folder, with a progress dialog named after the app
	 * when the context is an activity, then installs it. Without storage it says so. packageName is
	 * the app's; the download itself does not need it.
	 */
	public void download(Context context, String url, String name, String packageName) {
		String folder = DownloadHub.getStoragePath();
		// Without a storage path there is nowhere to save the file, so the call stops before any
		// dialog is shown.
		if (folder == null) {
			ConfirmDialog.showToast("请插入储存卡");
			return;
		}
		ProgressDialog dialog = null;
		// A ProgressDialog needs an activity window; from any other context the download runs
		// without a dialog, and the handler checks for the null.
		if (context instanceof Activity) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle("正在下载 " + name);
			dialog.show();
		}
		DownloadHub.download(url, folder, new InstallHandler(context, dialog));
	}

	/** Opens the system installer on the APK file. */
	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
		// NEW_TASK lets a non-activity context, such as a service or the application, start the
		// installer activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Follows DownloadThread's messages: progress (bytes so far, total, file) until all bytes are
	 * there, then the installer; a failure closes the dialog and says so.
	 */
	private static final class InstallHandler extends Handler {
		private final Context context;
		private final ProgressDialog dialog;

		InstallHandler(Context context, ProgressDialog dialog) {
			// Bound to the main looper so that dialog and toast calls run on the UI thread,
			// whatever thread sends the messages.
			super(Looper.getMainLooper());
			this.context = context;
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloadHub.MSG_DOWNLOAD_FAILED) {
				if (dialog != null)
					dialog.dismiss();
				ConfirmDialog.showToast("下载失败，请稍后再试");
				return;
			}
			if (dialog != null) {
				// arg1 is the bytes so far and arg2 the total; for example, 512000 of 2048000
				// fills a quarter of the bar.
				dialog.setMax(msg.arg2);
				dialog.setProgress(msg.arg1);
			}
			// A total of 0 or less never counts as finished. Once finished, obj is read as the
			// saved file's path.
			if (msg.arg2 > 0 && msg.arg1 >= msg.arg2) {
				if (dialog != null)
					dialog.dismiss();
				install(context, new File((String) msg.obj));
			}
		}
	}
}
