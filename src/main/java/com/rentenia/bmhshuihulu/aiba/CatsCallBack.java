/*
 * Handles only success, passing the raw response string unchanged to
 * TopicPostActivity.showCategories.
 */
package com.rentenia.bmhshuihulu.aiba;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The categories a topic can be posted in, a JSON array of {CatId, Name}; without them the
 * built-in ones stay.
 */
final class CatsCallBack extends AjaxCallBack<String> {
	final TopicPostActivity activity;

	CatsCallBack(TopicPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String result) {
		activity.showCategories(result);
	}
}
