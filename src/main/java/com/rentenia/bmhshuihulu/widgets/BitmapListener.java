/*
 * Callback invoked with each decoded bitmap, such as GIF frames.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.Bitmap;

public interface BitmapListener {

	public boolean onBitmapDecoded(Bitmap bitmap);
}
