/*
 * A horizontal bar, so the setMax and setProgress calls from DownloadHandler show bytes received
 * against the total.
 */
package com.rentenia.bmhshuihulu.more;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress of the new version's download, in bytes.
 */
final class DownloadProgressDialog extends ProgressDialog {

	DownloadProgressDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
		setTitle("正在下载新版本");
	}
}
