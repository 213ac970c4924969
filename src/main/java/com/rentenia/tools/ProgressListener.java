package com.rentenia.tools;

/**
 * Told of a download's progress.
 */
public interface ProgressListener {
}
