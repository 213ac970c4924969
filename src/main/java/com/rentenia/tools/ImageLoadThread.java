/*
 * Runs one image request off the calling thread. While the loader is disabled, it waits on the
 * loader's lock. It then loads the drawable, caches it by url under a soft reference and posts it
 * to the request's Handler. Whether it loads at all depends on the loader's enabled and allowLoad
 * flags and on its level range.
 */
package com.rentenia.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 使用线程下载图片
 * 
 */
final class ImageLoadThread extends Thread {
	final ImageLoader loader;
	final String url;
	final Handler handler;
	final int level;

	ImageLoadThread(ImageLoader loader, String url, Handler handler, int level) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
		this.level = level;
	}

	@Override
	public final void run() {
		// The wait ends only when other code notifies loader.lock. enabled is checked again
		// afterwards, so a still-disabled loader loads nothing.
		if (!loader.enabled) {
			synchronized (loader.lock) {
				try {
					loader.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (loader.enabled && loader.allowLoad) {
			Drawable d = ImageLoader.loadDrawable(url);
			SoftReference<Drawable> softRef = new SoftReference<Drawable>(d);
			// The SoftReference lets the drawable be collected under memory pressure.
			// loadDrawableAsync then finds a null referent and loads the image again.
			loader.drawableCache.put(url, softRef);
			// The message goes to the handler's looper thread, where CallbackHandler invokes the
			// callback.
			Message message = handler.obtainMessage(0, d);
			handler.sendMessage(message);
		} else if (loader.enabled && level <= loader.maxLevel && level >= loader.minLevel) {
			// Without allowLoad only a level within minLevel..maxLevel loads; either way a request
			// is loaded and delivered once.
			Drawable d = ImageLoader.loadDrawable(url);
			SoftReference<Drawable> softRef = new SoftReference<Drawable>(d);
			loader.drawableCache.put(url, softRef);
			Message message = handler.obtainMessage(0, d);
			handler.sendMessage(message);
		}
	}
}
