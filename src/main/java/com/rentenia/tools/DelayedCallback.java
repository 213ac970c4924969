/*
 * When a bitmap arrives, this schedules the next pending load on the app handler after 100 ms.
 */
package com.rentenia.tools;

import android.graphics.Bitmap;

import com.rentenia.bmhshuihulu.App;

final class DelayedCallback implements BitmapCallback {

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		App.handler.postDelayed(new NextLoadRunnable(this), 100);
	}
}
