/*
 * Builds the next page's argument by joining the current ext and the tapped rank's item id with
 * "|", so ext "a" and id 7 give "a|7", and passes it to start.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a ranked product's page, from the same source as this one.
 */
final class RankItemClickListener implements AdapterView.OnItemClickListener {
	private final ProductDetatilActivity activity;

	RankItemClickListener(ProductDetatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductDetatilActivity.start(activity, activity.ext + "|" + activity.rankList.get(position).getItemId());
	}
}
