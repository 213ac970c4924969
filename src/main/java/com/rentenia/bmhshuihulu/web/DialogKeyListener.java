/*
 * Reacts only to the release of Back: it dismisses the picker dialog, finishes the activity and
 * consumes the event, while every other key passes through.
 */
package com.rentenia.bmhshuihulu.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the photo picker closes it and the upload screen. */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final UploadImgActivity activity;

	DialogKeyListener(UploadImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_UP passes, so the key's down event goes unhandled and one press closes
		// things once.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP)
			return false;
		dialog.dismiss();
		activity.finish();
		return true;
	}
}
