/*
 * Loads remote images for views and callbacks, with a cache on external storage. The load methods
 * map a URL through DensityUtil.toFileName to a ".pn" file under rentenia/shuihulu and use that
 * file when it exists. Otherwise they start a one-shot AsyncTask: doInBackground downloads,
 * decodes and saves the image, and onPostExecute sets it on the view as image or background or
 * hands it to a callback. The static state shared across calls is the displayMode set by the
 * display methods, and the pendingUrls stack and loading flag read by NextLoadRunnable.
 */
package com.rentenia.tools;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

/**
 * 加载图片并缓存到储存卡，可设置为图片或背景
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ImageLoader2 extends AsyncTask {
	/*****************************************
	 * 待加载图片地址的队列
	 *****************************************/
	static Stack<String> pendingUrls = new Stack<String>();
	/**
	 * Shared callback that, after each bitmap, makes NextLoadRunnable pop the next URL from
	 * pendingUrls and load it with this same callback, so the stack drains one URL at a time.
	 */
	static BitmapCallback defaultCallback = new DelayedCallback();
	/**
	 * Cleared by loadImage on an empty URL and by NextLoadRunnable once pendingUrls is empty.
	 */
	static boolean loading = false;

	/**
	 * Target view, set only by the display methods; tasks from preload, loadImage and getLocalPath
	 * leave it null, so onPostExecute skips the view step for them.
	 */
	private ImageView imageView;
	/**
	 * Set only by loadImage; onPostExecute hands it the result, a null bitmap included.
	 */
	private BitmapCallback callback;
	/**
	 * Static and shared: set by each display call before it makes its task, which keeps it as mode.
	 */
	public static int displayMode = 0;// 0代表一般图片，1代表背景
	/** The displayMode of the call that made this task; onPostExecute reads this one. */
	private final int mode = displayMode;

	/**
	 * Instances come only from the static methods, one per load; an AsyncTask can be executed
	 * once, so each cache miss needs a new one.
	 */
	private ImageLoader2() {
	}

	/**
	 * url[0] is the remote address and url[1] the cache file path, which is empty when the card is
	 * not mounted.
	 */
	private static Bitmap downloadBitmap(String... url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url[0])
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// Gif URLs are copied to the cache file byte for byte without decoding, so bitmap
			// stays null: onPostExecute sets nothing on the view and the callback receives null.
			if (url[0].endsWith("gif")) {
				saveStream(is, new File(url[1]));

			} else {
				try {
					// Decoding comes before saving, so the cache holds a PNG re-encode of the
					// decoded bitmap, not the bytes the server sent.
					bitmap = BitmapFactory.decodeStream(is);
				} catch (OutOfMemoryError err) {
					LogUtil.log("\u56fe\u7247\u5185\u5b58\u6ea2\u51fa" + url[1]);
					System.gc();
					err.printStackTrace();
				}
				// With an empty path, as when the card is not mounted, the bitmap is returned
				// without writing any cache file.
				if (!TextUtils.isEmpty(url[1]) && bitmap != null) {
					File file = new File(url[1]);
					if (bitmap != null) {
						try {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless and ignores the quality value of 100; the whole
							// encoded image is held in memory before it is written.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									baos);
							byte[] buffer = null;
							try {
								buffer = baos.toByteArray();
							} catch (OutOfMemoryError err) {
								System.gc();
								err.printStackTrace();
							}
							try {

								// createNewFile leaves an existing file alone; RandomAccessFile in
								// "rw" mode then writes from offset zero.
								file.createNewFile();
								RandomAccessFile raf = new RandomAccessFile(
										file, "rw");
								raf.write(buffer);
								try {
									baos.close();
									raf.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (final Exception e) {
							}
						} catch (OutOfMemoryError err) {
							System.gc();
							err.printStackTrace();
						}
					}
				}
			}
		} catch (final Exception e) {
		}
		// Null after any exception, for a gif URL, or when decoding fails.
		return bitmap;
	}

	/**
	 * Sets displayMode to 0 before creating the task, so that task's mode field captures 0; an
	 * empty URL shows the default avatar at once and starts no task.
	 */
	public static void displayImage(ImageView imageView, String fileUrl) {
		displayMode = 0;
		if (TextUtils.isEmpty(fileUrl)) {
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					imageView.getResources(), R.drawable.default_avatar_female));
		} else {

			ImageLoader2 imageload = new ImageLoader2();
			imageload.imageView = imageView;
			// With a mounted card, a cache hit is decoded on the calling thread and a miss
			// downloads to the cache path; without a card the task gets an empty path, so nothing
			// is cached.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				createNoMediaFiles();
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/rentenia/shuihulu/";
				File fileDir = new File(saveDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Cache path is the directory plus toFileName(fileUrl) plus ".pn"; the download
				// task writes to this same path, which a later call then finds.
				File file = new File(saveDir + DensityUtil.toFileName(fileUrl) + ".pn");
				if (file.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						Drawable drawbale = Drawable
								.createFromStream(fis, "src");
						imageload.imageView.setImageDrawable(drawbale);
					} catch (OutOfMemoryError err) {
						System.gc();
						err.printStackTrace();
					}
				} else {
					try {
						// The two strings become url[0] and url[1] in downloadBitmap.
						imageload.execute(new String[] { fileUrl, file.getPath() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ConfirmDialog.showToast("\u50a8\u5b58\u5361\u4e0d\u53ef\u7528\uff01");
				try {
					imageload.execute(new String[] { fileUrl, "" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the stream to the file in 4 KB chunks; errors during the copy are dropped without
	 * notice, which can leave a partial file.
	 */
	private static void saveStream(InputStream is, File file) {

		if (is != null) {
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				int len = 0;
				byte[] buffer = new byte[4096];
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} catch (final Exception e) {
			} finally {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Downloads into the cache only when the card is mounted and the file is missing; the task has
	 * no view and no callback, so the saved file is its only result.
	 */
	public static void preload(String fileUrl) {
		if (!TextUtils.isEmpty(fileUrl)) {
			ImageLoader2 imageload = new ImageLoader2();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/rentenia/shuihulu/";
				File fileDir = new File(saveDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File file = new File(saveDir + DensityUtil.toFileName(fileUrl) + ".pn");
				try {
					if (!file.exists())
						imageload.execute(new String[] { fileUrl, file.getPath() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加载图片并传递bitmap
	 */
	public static void loadImage(String fileUrl,
			BitmapCallback imageLoaderCallback) {
		// An empty URL ends a chain of queued loads by clearing loading; the callback is not
		// called.
		if (TextUtils.isEmpty(fileUrl)) {
			loading = false;
		} else {

			ImageLoader2 imageload = new ImageLoader2();

			LogUtil.log("load Image:" + fileUrl);

			imageload.callback = imageLoaderCallback;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/rentenia/shuihulu/";
				File fileDir = new File(saveDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File file = new File(saveDir + DensityUtil.toFileName(fileUrl) + ".pn");
				// A cache hit calls the callback at once on the caller's thread, while a miss
				// calls it later from onPostExecute. With defaultCallback, either path schedules
				// the next pending URL.
				if (file.exists()) {
					FileInputStream fis;
					try {
						fis = new FileInputStream(file);
						if (imageLoaderCallback != null) {
							imageLoaderCallback.onBitmapLoaded(BitmapFactory
									.decodeStream(fis));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					try {
						imageload.execute(new String[] { fileUrl, file.getPath() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ConfirmDialog.showToast("\u50a8\u5b58\u5361\u4e0d\u53ef\u7528\uff01");
				try {
					imageload.execute(new String[] { fileUrl, "" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the absolute cache path only when the file already exists; on a miss it starts a
	 * download and returns null, so a later call can find the file. Also returns null for an empty
	 * URL or an unmounted card.
	 */
	public static String getLocalPath(String fileUrl) {

		String localPath = null;

		if (!TextUtils.isEmpty(fileUrl)) {

			ImageLoader2 imageload = new ImageLoader2();

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/rentenia/shuihulu/";
				File fileDir = new File(saveDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File file = new File(saveDir + DensityUtil.toFileName(fileUrl) + ".pn");
				if (file.exists()) {
					localPath = file.getAbsolutePath();
				} else {
					try {
						imageload.execute(new String[] { fileUrl, file.getPath() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ConfirmDialog.showToast("\u50a8\u5b58\u5361\u4e0d\u53ef\u7528\uff01");
				try {
					imageload.execute(new String[] { fileUrl, "" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return localPath;
	}

	/**
	 * Same flow as displayImage, but mode 1 makes both cache hits and finished downloads become
	 * the view's background.
	 */
	public static void displayBackground(ImageView imageView, String fileUrl) {
		displayMode = 1;
		if (TextUtils.isEmpty(fileUrl)) {
			imageView
					.setBackgroundResource(R.drawable.default_avatar_female);
		} else {

			ImageLoader2 imageload = new ImageLoader2();
			imageload.imageView = imageView;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				createNoMediaFiles();
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/rentenia/shuihulu/";
				File fileDir = new File(saveDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				File file = new File(saveDir + DensityUtil.toFileName(fileUrl) + ".pn");
				if (file.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Drawable drawbale = Drawable.createFromStream(fis, "src");
					imageload.imageView.setBackgroundDrawable(drawbale);
				} else {
					try {
						imageload.execute(new String[] { fileUrl, file.getPath() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ConfirmDialog.showToast("\u50a8\u5b58\u5361\u4e0d\u53ef\u7528\uff01");
				try {
					imageload.execute(new String[] { fileUrl, "" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Deletes the images kept on the storage card. */
	public static void clearCache() {
		// listFiles returns null when the directory is missing or unreadable, so that case deletes
		// nothing; subdirectories are removed only if they are empty.
		File[] files = new File(Environment.getExternalStorageDirectory() + "/rentenia/shuihulu/").listFiles();
		for (File file : files == null ? new File[0] : files)
			file.delete();
	}

	// 建立 .nomedia 文件，避免媒体扫描
	private static void createNoMediaFiles() {
		// Runs on every display call; createNewFile does nothing when a marker exists. If the
		// first file's directory is missing, the IOException also skips the second file.
		File appNoMedia = new File(Environment.getExternalStorageDirectory()
				+ "/rentenia/.nomedia");
		File downloadNoMedia = new File(Environment.getExternalStorageDirectory()
				+ "/Download/.nomedia");
		try {
			appNoMedia.createNewFile();
			downloadNoMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final Object doInBackground(Object[] url) {
		// Runs off the main thread, with the array [url, cachePath] built by the caller.
		return downloadBitmap((String[]) url);
	}

	@Override
	protected final void onPostExecute(Object bitmap) {
		// Runs on the main thread. The mode field, not the static displayMode, picks image or
		// background, because another display call may change displayMode while this download
		// runs.
		try {
			if (bitmap != null && imageView != null) {
				if (mode == 1) {
					// setBackground exists from API 16; older versions use setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < 16) {
						imageView.setBackgroundDrawable(new BitmapDrawable(App
								.getInstance().getResources(), (Bitmap) bitmap));
					} else {
						imageView.setBackground(new BitmapDrawable(App.getInstance()
								.getResources(), (Bitmap) bitmap));
					}
				} else {
					imageView.setImageBitmap((Bitmap) bitmap);
				}
			}
			// The callback receives the result even when it is null, so a failed download in the
			// pendingUrls chain still moves on to the next URL.
			if (callback != null) {
				callback.onBitmapLoaded((Bitmap) bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(bitmap);
	}

}
