/*
 * Pager adapter that recycles a pool of GirlPicView pages kept in activity.pageViews: creating a
 * page takes the first pooled view, adds it to the pager and binds the matching entry, and
 * destroying one returns the view to the pool's front. The pool must hold a view whenever a page
 * is created; LoadGirlsCallBack adds four each load.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

final class GirlPagerAdapter
		extends PagerAdapter {
	final LookGirlActivity activity;

	GirlPagerAdapter(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void destroyItem(final View collection, final int position,
			final Object o) {
		Log.d("cjy", "destroyItem " + position + "  getChildCount"
				+ ((ViewPager) collection).getChildCount());
		final GirlPicView pageView = (GirlPicView) o;
		((ViewPager) collection).removeView(pageView);
		// Index 0 makes this the next view instantiateItem hands out.
		activity.pageViews.add(0, pageView);
	}

	@Override
	public final void finishUpdate(final View arg0) {
	}

	@Override
	public final int getCount() {
		// Reports at least one page, so an empty list still shows one unbound page.
		return activity.girls.size() > 1 ? activity.girls.size() : 1;
	}

	@Override
	public final Object instantiateItem(final View collection, final int position) {
		Log.d("cjy", "instantiateItem " + position);
		LookGirlActivity.sCounter = position % activity.pageCount;
		final GirlPicView contentView = activity.pageViews.get(0);
		activity.pageViews.remove(0);
		((ViewPager) collection).addView(contentView);
		final int pagesize = activity.girls.size();
		LookGirlActivity.markDataLoaded(activity);
		Log.d("be", "begin");
		if (activity.girls != null && LookGirlActivity.sCounter < pagesize)
			contentView.bind(activity.girls.get(LookGirlActivity.sCounter));
		return contentView;
	}

	@Override
	public final boolean isViewFromObject(final View arg0, final Object arg1) {
		// instantiateItem returns the page view itself, so identity is enough to match them.
		return arg0 == arg1;
	}

	@Override
	public final void restoreState(final Parcelable arg0, final ClassLoader arg1) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(final View arg0) {
	}
}
