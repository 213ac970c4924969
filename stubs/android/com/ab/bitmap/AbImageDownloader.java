/*
 * Stand-in for andbase's AbImageDownloader (com.ab.bitmap), which no registry serves: it downloads an
 * image into an ImageView, handing on to the app's own ImageLoader2.
 */
package com.ab.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.rentenia.tools.ImageLoader2;

public class AbImageDownloader {

	public AbImageDownloader(Context context) {
	}

	/** The kind of placeholder shown while loading; this downloader shows none. */
	public void setType(int type) {
	}

	public void display(ImageView imageView, String url) {
		ImageLoader2.displayImage(imageView, url);
	}
}
