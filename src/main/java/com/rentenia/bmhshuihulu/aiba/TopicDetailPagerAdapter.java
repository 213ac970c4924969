/*
 * A pager adapter that counts and supplies the topic detail pages from the activity's fragments
 * map, which is keyed by list position.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The detail pages by their position in the topic list. A page exists once its topic is known
 * (TopicDetailActivity.ensureFragment), so the pages run up to the last known one, and never past
 * the activity's total count.
 */
final class TopicDetailPagerAdapter extends FragmentStatePagerAdapter {
	final TopicDetailActivity activity;

	TopicDetailPagerAdapter(TopicDetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		int size = activity.fragments.size();
		// The count is the last key plus one, capped by the total: with last key 4 and a total of
		// 50 it is 5. An empty map gives 0.
		return size == 0 ? 0 : Math.min(activity.fragments.keyAt(size - 1) + 1, activity.getTotalCount());
	}

	@Override
	public final Fragment getItem(int position) {
		// ensureTopic is called for the position before the map is read.
		GuidePageChangeListener.ensureTopic(activity, position);
		return activity.fragments.get(position);
	}
}
