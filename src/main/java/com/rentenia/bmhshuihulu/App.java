package com.rentenia.bmhshuihulu;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentenia.tools.ImageLoader;

/**
 * The application: the app-wide Context, the main-thread handler and the shared image loader.
 */
public class App extends Application {

	/** Posts to the main thread. */
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Handler mainHandler = handler;

	private static App instance;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public final ImageLoader getImageLoader() {
		if (imageLoader == null)
			imageLoader = new ImageLoader();
		return imageLoader;
	}

	public final void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
}
