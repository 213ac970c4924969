/*
 * Loads images by url in two layers. loadDrawable fetches synchronously. With external storage
 * mounted, it keeps one file per url under a fixed folder, named from UrlHasher.hash, and
 * downloads and saves on a miss. Otherwise it downloads every time. loadDrawableAsync returns a
 * drawable still held in the in-memory soft-reference map at once. Otherwise it starts an
 * ImageLoadThread that loads the image, fills the map and posts to a CallbackHandler. The lock and
 * flag fields are shared with those threads to pause and filter requests.
 */
package com.rentenia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

	/**
	 * @param url
	 *            url字符串
	 * @return Drawable对象
	 */
	public static Drawable loadDrawable(String url) {
		Drawable drawable = null;
		// A null or empty url returns null without touching storage or the network.
		if (url == null || url.equals("")) {
			return drawable;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory() + "/rentenia/shuihulu/";
			File p = new File(path);
			if (!p.exists()) {
				p.mkdirs();
			}

			// An existing file with this name is decoded instead of downloading again.
			File cacheFile = new File(path + UrlHasher.hash(url) + ".pn");
			if (!cacheFile.exists()) {
				Bitmap bmp = downloadBitmap(url);
				if (bmp != null) {
					saveBitmap(bmp, cacheFile);
					drawable = new BitmapDrawable(bmp);
				}
			} else {
				FileInputStream is = null;
				try {
					is = new FileInputStream(cacheFile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					drawable = Drawable.createFromStream(is, "src");
				} catch (OutOfMemoryError e) {
					Logger.error("图片内存溢出；" + url + "文件名:" + cacheFile.getPath() + "," + cacheFile.getName());
					cacheFile.delete();
					System.gc();
				} finally {
					// Clears the drawable's callback so it keeps no reference to a view.
					if (drawable != null)
						drawable.setCallback(null);
				}
			}
		} else {
			Bitmap bmp = downloadBitmap(url);
			if (bmp != null)
				drawable = new BitmapDrawable(bmp);
		}

		return drawable;
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100. createNewFile leaves an existing file in
	 * place, and RandomAccessFile writes from offset 0.
	 */
	public static void saveBitmap(Bitmap bmp, File file) {
		if (bmp != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();

			RandomAccessFile raf;
			try {
				file.createNewFile();
				raf = new RandomAccessFile(file, "rw");
				raf.write(data);
			} catch (Exception e) {
				return;
			}
			try {
				baos.close();
				raf.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads in 10240-byte chunks until end of stream, then closes the stream and returns all bytes
	 * read.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[10240];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.close();
		in.close();
		return out.toByteArray();
	}

	/**
	 * @param url
	 *            : url字符串
	 * @return bitmap
	 */
	private static Bitmap downloadBitmap(String url) {
		InputStream is = null;
		Bitmap bmp = null;
		try {
			is = (InputStream) new URL(url).getContent();
			byte[] data = readAll(is);

			// The first decode reads only the dimensions, so SampleSizeCalculator can choose a
			// subsampling factor. The second decode, with inJustDecodeBounds false, produces the
			// bitmap.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // just for get options
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = SampleSizeCalculator.calculate(options);
			Logger.debug("inSampleSize为：" + "**" + SampleSizeCalculator.calculate(options) + "|" + url);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Load threads wait on this object while enabled is false.
	 */
	Object lock = new Object();

	boolean enabled = true;
	/**
	 * When allowLoad is false, only request levels within minLevel to maxLevel load. With both at
	 * 0, only level 0 qualifies.
	 */
	int minLevel = 0;
	int maxLevel = 0;
	boolean allowLoad = true;
	/** Written by the load threads and read on the calling thread, so synchronized. */
	Map<String, SoftReference<Drawable>> drawableCache;

	public ImageLoader() {
		drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	/**
	 * @param url
	 *            url
	 * @param level
	 *            显示优先级
	 * @param callback
	 *            下载完毕后的回调对象
	 * @return 如果图片已在内存中，直接返回，否则返回null
	 */
	public final Drawable loadDrawableAsync(final String url, final int level, final DrawableCallback callback) {
		Handler handler = new CallbackHandler(this, callback, url);
		// The key can remain in the map after its referent is collected. In that case d is null
		// and a thread reloads the image.
		if (drawableCache.containsKey(url)) {
			SoftReference<Drawable> softRef = drawableCache.get(url);
			Drawable d = softRef.get();
			if (d != null) {
				Message message = handler.obtainMessage(0, d);
				// A cached hit is both returned and posted, so the callback runs whether or not
				// the image was already in memory.
				handler.sendMessage(message);
				return d;
			}
		}
		new ImageLoadThread(this, url, handler, level).start();
		return null;
	}
}
