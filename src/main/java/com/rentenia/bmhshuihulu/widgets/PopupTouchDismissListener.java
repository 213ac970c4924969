/*
 * Closes the GIF preview popup on any touch it intercepts; returning false lets the popup still
 * process the event.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListener implements View.OnTouchListener {

	final GifPreviewPopup popup;
	
	PopupTouchDismissListener(GifPreviewPopup preview) {
		this.popup = preview;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		popup.popupWindow.dismiss();
		return false;
	}

}
