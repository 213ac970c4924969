/*
 * Pager adapter over a fixed list of ready-made views, each page being the view itself:
 * instantiateItem adds the view at that position to the pager and returns it, isViewFromObject
 * matches by identity, and destroyItem removes it again.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends PagerAdapter {

	final JiaoYouActivity activity;
	

	/**
	 * The field initializer runs before this body, so its empty list is replaced; the caller's
	 * list object itself is kept, and changes to it show in getCount.
	 */
	public TabPagerAdapter(JiaoYouActivity activity,ArrayList<View> list) {
		this.activity=activity;
		views=list;
	}

	List<View> views = new ArrayList<View>();

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
