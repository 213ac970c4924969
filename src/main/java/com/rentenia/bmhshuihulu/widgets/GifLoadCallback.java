/*
 * When ImageLoader2 finishes loading a GIF URL, points the preview's GifView at the cached local
 * file; the bitmap passed in is unused, since playback reads the file.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.Bitmap;

import com.rentenia.tools.BitmapCallback;
import com.rentenia.tools.ImageLoader2;

final class GifLoadCallback implements BitmapCallback{

	final GifPreviewPopup preview;
	final String url;
	
	GifLoadCallback(GifPreviewPopup preview, String url) {
		this.preview = preview;
		this.url = url;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		preview.gifView.setGifPath(ImageLoader2.getLocalPath(url));
	}
}
