/*
 * Hands each decoded frame from the playback thread to App.handler, where a SetBitmapRunnable puts
 * it into the GifView; always reports true.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.Bitmap;

import com.rentenia.bmhshuihulu.App;

final class GifBitmapPoster implements BitmapListener{
	
	final GifView gifView;
	
	GifBitmapPoster(GifView gifView) {
		this.gifView = gifView;
	}
	
	@Override
	public final boolean onBitmapDecoded(Bitmap bitmap) {
		App.handler.post(new SetBitmapRunnable(this, bitmap));
		return true;
	}
	
}
