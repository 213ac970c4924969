/*
 * Callback interface that receives a loaded Bitmap.
 */
package com.rentenia.tools;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded(Bitmap bm);
}
