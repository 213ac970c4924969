/*
 * Restyles MallTabView's tab buttons as the pager changes page. It also scrolls the tab strip so
 * the newly selected tab stays in view.
 */
package com.rentenia.bmhshuihulu.mall;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.DensityUtil;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * Starts at 0, matching the first tab that MallTabView.init styles as selected.
	 */
	private int selectedPosition;
	final MallTabView tabView;

	TabPageChangeListener(MallTabView v) {
		tabView = v;
	}


	@Override
	public final void onPageSelected(int position) {

		// Resets the previous tab before the new position is recorded; this relies on the group's
		// child index being equal to the page index.
		RadioButton tempTxt = (RadioButton) tabView.tabGroup
				.getChildAt(selectedPosition);

		tempTxt.setBackgroundResource(R.drawable.transparent);
		tempTxt.setTextColor(Color.BLACK);

		selectedPosition = position;

		tempTxt = (RadioButton) tabView.tabGroup.getChildAt(selectedPosition);
		tempTxt.setBackgroundResource(R.drawable.mall_buttom_s);
		tempTxt.setTextColor(0xffeb1264);

		// keep the tab before the selected one at the left edge
		int start = position - 1;

		// Each tab is 100dp wide, so position 3 scrolls to 2 × 100dp. At position 0 the target is
		// negative, and the scroll view clamps it to 0.
		int i = start * DensityUtil.dip2px(100);

		tabView.tabScroll.smoothScrollTo(i, 0);

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

}
