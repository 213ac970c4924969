/*
 * Handler that passes a loaded Drawable, together with the url it was requested for, to a
 * DrawableCallback. ImageLoader creates one per request, and the result is posted to it.
 */
package com.rentenia.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * 调用回调函数
 * 
 */
final class CallbackHandler extends Handler {
	final ImageLoader loader;
	final String url;
	final DrawableCallback callback;

	CallbackHandler(ImageLoader loader, DrawableCallback callback, String url) {
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message message) {
		// message.obj carries the Drawable, which is null when loading produced nothing.
		callback.onDrawableLoaded((Drawable) message.obj, url);
	}
}
