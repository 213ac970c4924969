/*
 * Feeds the fragments held in MallTabView's list to the pager, one page per list entry, in list
 * order. The state adapter lets the fragment manager save and rebuild pages that go off screen.
 */
package com.rentenia.bmhshuihulu.mall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class MallTabPagerAdapter extends FragmentStatePagerAdapter {

	final MallTabView tabView;

	public MallTabPagerAdapter(MallTabView v, FragmentManager fm) {
		super(fm);
		tabView = v;
	}

	@Override
	public final int getCount() {
		return tabView.fragments.size();
	}

	@Override
	public final Fragment getItem(int arg0) {
		return tabView.fragments.get(arg0);
	}
}
