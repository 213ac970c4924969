/*
 * One GIF frame: its bitmap and its display time, which GifPlayThread sleeps in milliseconds.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.Bitmap;

final class GifFrame {

	final GifView owner;
	public Bitmap bitmap;
	public int delay;

	public GifFrame(GifView owner, Bitmap bitmap, int delay) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
