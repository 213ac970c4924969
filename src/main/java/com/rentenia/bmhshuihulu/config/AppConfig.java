package com.rentenia.bmhshuihulu.config;

/**
 * Keys the app shares with its backend.
 */
public final class AppConfig {

	/** Signs web page addresses: v = lower(hash(userId + "-" + s + "-" + SIGN_KEY)). */
	public static final String SIGN_KEY = "aibajiaoyou-web";
}
