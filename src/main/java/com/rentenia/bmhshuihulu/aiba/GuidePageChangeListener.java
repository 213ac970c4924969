/*
 * Runs on each page change of the topic detail pager. It makes sure the pages on both sides exist
 * and asks the category's TopicListCache for more topics when the next one has no page. It then
 * refreshes the pager's adapter so new pages appear.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.support.v4.view.ViewPager;

import com.rentenia.aibajiaoyou.R;

/**
 * Makes the pages next to the one shown from the topics TopicListCache holds for the category, and
 * asks for the next list page when the following topic is not there yet.
 */
final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final TopicDetailActivity activity;

	GuidePageChangeListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	/** Makes the page of the topic at the list position, when the list holds that topic. */
	static void ensureTopic(TopicDetailActivity activity, int position) {
		TopicListItemData item = TopicListCache.getInstance(activity.categoryId).getItem(position);
		// Positions at or past getTotalCount get no page, however much the cache holds.
		if (item != null && position < activity.getTotalCount())
			activity.ensureFragment(position, item.topicId);
	}

	@Override
	public final void onPageSelected(int position) {
		ensureTopic(activity, position - 1);
		ensureTopic(activity, position + 1);
		// On page 4, for instance, a missing key 5 that is below the total asks the cache for the
		// page after position 4.
		if (position + 1 < activity.getTotalCount() && activity.fragments.indexOfKey(position + 1) < 0)
			TopicListCache.getInstance(activity.categoryId).loadNextPage(position);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.topic_detail_viewPager_pages);
		if (pager.getAdapter() != null)
			pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
