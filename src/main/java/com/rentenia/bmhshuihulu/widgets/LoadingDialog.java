/*
 * Shows one shared progress dialog with a spinning image, held in a static field so dismiss can
 * close it from anywhere. Each show closes any previous dialog first. The dialog starts
 * non-cancelable, and a daemon Timer makes it cancelable after three seconds through
 * EnableCancelTask.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.rentenia.aibajiaoyou.R;

import java.util.Timer;

public final class LoadingDialog {

	static ProgressDialog dialog;

	/**
	 * With no dialog held this only clears the field, and errors from dismiss are logged.
	 */
	public static void dismiss() {
		try {
			if (dialog != null)
				dialog.dismiss();
			dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Context activity) {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = new ProgressDialog(activity, R.style.waitting_dialog);
			dialog.setCancelable(false);
			View view = dialog.getLayoutInflater().inflate(
					R.layout.layout_waitting_dialog, null);
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			// One full turn about the image's centre every 1500 ms, repeated forever.
			rotateAnimation.setDuration(1500);
			((ImageView) view.findViewById(R.id.loadingImageView))
					.setAnimation(rotateAnimation);
			((ImageView) view.findViewById(R.id.loadingImageView))
					.startAnimation(rotateAnimation);
			dialog.show();
			// Set after show(), since showing a ProgressDialog installs its own content, which
			// would replace a view set earlier.
			dialog.setContentView(view);

			EnableCancelTask task = new EnableCancelTask();
			Timer timer = new Timer(true);
			// The task reads the static field when it fires, so if a newer dialog replaced this
			// one it makes that one cancelable instead.
			timer.schedule(task, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
