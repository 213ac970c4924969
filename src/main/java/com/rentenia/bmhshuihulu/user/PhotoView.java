/*
 * Clears the old bitmap before asking ImageLoader2 for the new URL, so a reused page does not keep
 * showing the previous photo while the next one loads.
 */
package com.rentenia.bmhshuihulu.user;

import android.content.Context;
import android.widget.ImageView;

import com.rentenia.tools.ImageLoader2;

/**
 * One page of the photo viewer: the photo, scaled to fit.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setPhoto(PhotoItem photo) {
		setImageBitmap(null);
		ImageLoader2.displayImage(this, photo.getUrl());
	}
}
