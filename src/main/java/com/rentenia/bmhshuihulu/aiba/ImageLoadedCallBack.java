/*
 * Receives an uploaded image's drawable for TopicPostActivity and puts it in the thumbnail
 * ImageView given at construction.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rentenia.tools.DrawableCallback;

/**
 * Shows an uploaded image in its thumbnail on the post screen.
 */
final class ImageLoadedCallBack implements DrawableCallback {
	final TopicPostActivity activity;
	final ImageView imageView;

	ImageLoadedCallBack(TopicPostActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onDrawableLoaded(Drawable d, String url) {
		// A null drawable leaves the thumbnail as it was.
		if (d != null)
			imageView.setImageDrawable(d);
	}
}
