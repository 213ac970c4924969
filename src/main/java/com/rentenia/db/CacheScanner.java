package com.rentenia.db;

import java.io.File;

/**
 * Scans the directory for preexisting files, totalling their size and modifying
 * the fileTimes map accordingly.
 */
final class CacheScanner implements Runnable {
	final CacheSizeTracker tracker;

	CacheScanner(CacheSizeTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		int totalSize = 0;
		int fileCount = 0;
		File[] files = tracker.cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				totalSize += file.length();
				fileCount++;
				tracker.fileTimes.put(file, file.lastModified());
			}
			tracker.totalSize.set(totalSize);
			tracker.fileCount.set(fileCount);
		}
	}
}
