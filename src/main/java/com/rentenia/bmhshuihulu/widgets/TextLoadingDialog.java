/*
 * Text-only form of LoadingDialog: one shared, non-cancelable progress dialog with a fixed waiting
 * message. Each show replaces the previous dialog, and TextEnableCancelTask makes it cancelable
 * after three seconds.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;

import java.util.Timer;

public final class TextLoadingDialog {
	static ProgressDialog dialog;

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void show(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new ProgressDialog(context, R.style.waitting_dialog);
		dialog.setCancelable(false);
		View view = dialog.getLayoutInflater().inflate(
				R.layout.layout_waitting_dialog2, null);
		((TextView)view.findViewById(R.id.loadingTextView)).setText("正在加载，请稍等...");
		try {
			// A failed show is ignored, but the content view and timer are still set up below.
			dialog.show();
		} catch (Exception e) {
		}
		dialog.setContentView(view);
		TextEnableCancelTask task = new TextEnableCancelTask();
		Timer timer = new Timer(true);
		timer.schedule(task, 3000);
	}
}
