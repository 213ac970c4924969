/*
 * Reacts to paging to another profile: it maps the pager position to an index in the loaded list,
 * asks for more data near the end, updates the activity's current user fields and logs a
 * statistics event before refreshing icons and user info.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.baidu.mobstat.StatService;

final class GirlPageChangeListener
		implements ViewPager.OnPageChangeListener {
	final LookGirlActivity activity;

	GirlPageChangeListener(final LookGirlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int position) {
		// sCounter is static state that GirlPagerAdapter also writes when it creates a page.
		LookGirlActivity.sCounter = position % activity.pageCount;
		final int pagesize = activity.girls.size();
		// Loads ahead when fewer than five entries remain: with 20 entries, index 16 triggers
		// loadMoreGirls.
		if (LookGirlActivity.sCounter > pagesize - 5) {
			Log.d("end", "end");
			Log.d("noData", String.valueOf(activity.isRequesting));
			Log.d("cur_apge", activity.pageIndex + "");
			activity.loadMoreGirls();
		}
		// The index can lie past the list, for example while it is empty and getCount reports one
		// page, so the user fields change only for indices inside it.
		if (activity.girls != null && LookGirlActivity.sCounter < pagesize) {
			final GirlsEntity girl = activity.girls.get(LookGirlActivity.sCounter);
			activity.userId = girl.getUserID();
			activity.userName = girl.getUserName();
			activity.gender = Integer.valueOf(girl.getGender());
		}

		StatService.onEvent(activity, "18", "pass", 1);
		StatService.onEvent(activity, "18", "eventLabel",
				1);
		Log.d("pagesize", String.valueOf(pagesize));
		Log.d("pos" + position, String.valueOf(position));
		Log.d("curr:", activity.mainPager.getCurrentItem() + "");
		activity.updatePapaIcons();
		activity.loadUserInfo();
	}
}
