package com.rentenia.db;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks the total bytes and file count of the cache directory. Evicts the least recently stored
 * or read files to stay under the limits.
 */
public final class CacheSizeTracker {

	/** Size of this cache in bytes */
	final AtomicLong totalSize;
	/** Size of this cache in files */
	final AtomicInteger fileCount;
	/** The maximum number of files the cache should hold. */
	final int maxCount;
	/** The maximum size of the cache in bytes. */
	final long maxSize;
	/** Top-level cache directory */
	protected File cacheDir;

	/** Map from file to the time the file was last stored or read. */
	final Map<File, Long> fileTimes;

	final FileCache cache;

	CacheSizeTracker(FileCache cache, File cacheDir) {
		this.cache = cache;
		this.fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
		this.cacheDir = cacheDir;
		// The size limit is 50,000,000 bytes; the count limit is effectively unbounded.
		this.maxSize = 50 * 1000 * 1000;
		this.maxCount = Integer.MAX_VALUE;
		this.totalSize = new AtomicLong();
		this.fileCount = new AtomicInteger();
		// Totals start at zero and are filled in by a background scan of existing files.
		new Thread(new CacheScanner(this)).start();
	}

	/**
	 * Evict the oldest file, returning the size of the file that was evicted.
	 * @return the size of the evicted file in bytes.
	 */
	final long evictOldest() {
		long savings = 0;
		if (!fileTimes.isEmpty()) {
			File oldestFile = null;
			Long oldestTime = null;
			Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
			// A synchronized map must be locked by hand while its entry set is iterated.
			synchronized (fileTimes) {
				for (Map.Entry<File, Long> entry : entries) {
					if (oldestFile == null) {
						oldestFile = entry.getKey();
						oldestTime = entry.getValue();
					} else {
						Long storedTime = entry.getValue();
						if (storedTime < oldestTime) {
							oldestFile = entry.getKey();
							oldestTime = storedTime;
						}
					}
				}
			}
			savings += oldestFile.length();
			// A file already gone from the folder is dropped from the map too.
			if (oldestFile.delete() || !oldestFile.exists()) {
				fileTimes.remove(oldestFile);
			}

		}
		return savings;
	}

	final File touchFile(String key) {
		File file = fileFor(key);
		Long ctime = System.currentTimeMillis();
		// Only a stored file is tracked; reading a missing key adds nothing.
		if (file.exists()) {
			file.setLastModified(ctime);
			this.fileTimes.put(file, ctime);
		}
		return file;
	}

	/**
	 * Accounts for a newly written file, evicting old files until the count
	 * and size limits are kept.
	 */
	static void put(CacheSizeTracker tracker, File file) {
		// Evicts for the count limit first, then for size, and only then adds the new file. For
		// example, with 49,990,000 bytes stored, a 20,000-byte file evicts the oldest files until
		// the sum fits within 50,000,000, or until no tracked file is left (the system may have
		// cleared the folder).
		int ci = tracker.fileCount.get();
		while (ci + 1 > tracker.maxCount) {
			long savedSize = tracker.evictOldest();
			tracker.totalSize.addAndGet(-savedSize);
			ci = tracker.fileCount.addAndGet(-1);
		}
		tracker.fileCount.addAndGet(1);

		long newSize = file.length();
		long ts = tracker.totalSize.get();
		while (ts + newSize > tracker.maxSize && !tracker.fileTimes.isEmpty()) {
			long savedSize = tracker.evictOldest();
			ts = tracker.totalSize.addAndGet(-savedSize);
		}
		tracker.totalSize.addAndGet(newSize);

		Long ctime = System.currentTimeMillis();
		file.setLastModified(ctime);
		tracker.fileTimes.put(file, ctime);
	}

	/**
	 * The file name is the key's hashCode in decimal and may be negative. Keys with equal hash
	 * codes share one file.
	 */
	final File fileFor(String key) {
		String filename = key.hashCode() + "";
		return new File(cacheDir, filename);
	}

	static boolean remove(CacheSizeTracker tracker, String key) {
		File file = tracker.fileFor(key);
		long size = file.length();
		boolean deleted = file.delete();
		// A deleted file leaves the map and the totals.
		if (deleted && tracker.fileTimes.remove(file) != null) {
			tracker.totalSize.addAndGet(-size);
			tracker.fileCount.addAndGet(-1);
		}
		return deleted;
	}

}
