/*
 * Receives a loaded Drawable, possibly null, and its url.
 */
package com.rentenia.tools;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	public void onDrawableLoaded(Drawable d, String url);
}
