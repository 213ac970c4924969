/*
 * Runnable that calls toggleKeyboard(true) on its activity each time it runs; it keeps that
 * activity until it is dropped.
 */
package com.rentenia.bmhshuihulu.search;

/**
 * Opens the keyboard on the search field once the screen is up.
 */
final class ShowKeyboardTask implements Runnable {
	final SearchUserActivity activity;

	ShowKeyboardTask(SearchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.toggleKeyboard(true);
	}
}
