/*
 * Consumes every touch on the view it is set on by returning true from onTouch, so none falls
 * through below.
 */
package com.rentenia.bmhshuihulu.web;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the error view from reaching the page under it. */
final class ErrorViewTouchListener implements View.OnTouchListener {
	final CustomWebViewClient client;

	ErrorViewTouchListener(CustomWebViewClient client) {
		this.client = client;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
