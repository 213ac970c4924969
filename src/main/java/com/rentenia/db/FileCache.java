package com.rentenia.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap cache kept as files in the "ACache" folder under the app cache directory. Each file holds
 * a header with a creation time and a lifetime, followed by PNG bytes.
 */
public final class FileCache {

	// Instances keyed by cache directory and process id
	private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

	/**
	 * Repeat calls in one process return the same instance. The map key joins the absolute path
	 * and the process id.
	 */
	public static FileCache getInstance(Context ctx) {
		File cacheDir = new File(ctx.getCacheDir(), "ACache");
		// only one instance per cache directory and process
		FileCache instance = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
		if (instance == null) {
			instance = new FileCache(cacheDir);
			instances.put(cacheDir.getAbsolutePath() + pidSuffix(), instance);
		}
		return instance;
	}

	private static String pidSuffix() {
		return "_" + android.os.Process.myPid();
	}

	// -------------- Variables

	private CacheSizeTracker tracker;

	// -------------- Constructor

	private FileCache(File cache) {
		// Fails at once when the directory neither exists nor can be created.
		if (!cache.exists() && !cache.mkdirs()) {
			throw new RuntimeException("can't make dirs in " + cache.getAbsolutePath());
		}
		tracker = new CacheSizeTracker(this, cache);
	}

	// -------------- Reading methods

	/**
	 * Get the bitmap stored under the given key.
	 * @param key A human-readable key
	 * @return the stored bitmap, or null if the key was not found, has
	 * expired or holds no data
	 */
	public final Bitmap getBitmap(String key) {
		// Returns null for a missing, expired or empty entry; otherwise decodes the stored bytes.
		Bitmap bmp = null;
		if (readValidBytes(key) != null) {
			byte[] data = readValidBytes(key);
			if (data.length != 0) {

				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bmp;
	}

	/**
	 * Returns the payload without its header, or null when the entry is missing, expired or
	 * unreadable. A read also refreshes the file's time, so entries that are read are evicted
	 * later.
	 */
	private byte[] readValidBytes(String key) {
		byte[] bs = null;
		RandomAccessFile raf = null;
		boolean expired = false;
		try {
			File file = tracker.touchFile(key);
			if (!file.exists()) {
				return null;
			}
			raf = new RandomAccessFile(file, "r");
			byte[] data = new byte[(int) raf.length()];
			raf.read(data);
			if (!CacheHeaderCodec.isExpired(data)) {
				bs = CacheHeaderCodec.stripHeader(data);
				return bs;
			}
			expired = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// expired entries are removed from the cache
		if (expired) {
			// The expired file is deleted only after it has been closed.
			CacheSizeTracker.remove(tracker, key);
		}
		return bs;
	}

	// -------------- Writing methods

	/**
	 * Store a bitmap under the given key.
	 * @param key A human-readable key
	 * @param value the bitmap to save
	 */
	public final void putBitmap(String key, Bitmap value) {
		byte[] data = null;

		if (value == null) {
			// Stored as an entry that holds no data, which getBitmap reads as null.
			data = new byte[0];
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG keeps alpha, and the quality value has no effect for this lossless format.
			value.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
		}
		// 头信息
		byte[] newBytes = CacheHeaderCodec.addHeader(data);

		// Any existing file for the key is removed first, so that its size leaves the total.
		CacheSizeTracker.remove(tracker, key);
		File file = tracker.fileFor(key);
		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(file);
				out.write(newBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Do this in a finally block in case the caller catches the
			// exception.
			CacheSizeTracker.put(tracker, file);
		}
	}

	/** Deletes every stored bitmap. */
	public final void clear() {
		File[] files = tracker.cacheDir.listFiles();
		for (File file : files == null ? new File[0] : files)
			file.delete();
		tracker.fileTimes.clear();
		tracker.totalSize.set(0);
		tracker.fileCount.set(0);
	}
}
