/*
 * Runs on App.handler to put one decoded frame, carried from GifBitmapPoster, into the GifView.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.Bitmap;

final class SetBitmapRunnable implements Runnable {

	final GifBitmapPoster owner;
	final Bitmap bitmap;
	
	SetBitmapRunnable(GifBitmapPoster owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		owner.gifView.setImageBitmap(bitmap);
	}
}
