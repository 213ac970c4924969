/*
 * Ties a tab row to a ViewPager. The constructor builds the five fragments in a fixed order;
 * onFinishInflate, once the layout's children exist, adds one tab per fragment, installs a pager
 * adapter over that list and colours the selected tab. Tapping a tab moves the pager, and a page
 * change recolours the tabs, so both stay in step through select. The order of the fragments must
 * match TITLES, since tab i takes TITLES[i].
 */
package com.rentenia.bmhshuihulu.amusement;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 娱乐 screen: a row of tabs over a pager of their pages, the four recommended-apps lists (by
 * tabType) and the games. The context must be a FragmentActivity. The recommended-apps pages stay
 * in the static fields, under which they take the network's state.
 */
public class SlidingTabView extends LinearLayout {

	/**
	 * Overwritten by each new view, so these fields hold the latest instance's tabs.
	 */
	public static HaveAdvertisementFregment firstTab, secondTab, thirdTab, fourthTab;

	/**
	 * Indexed alongside the fragments list, so every fragment added needs a title here.
	 */
	private static final String[] TITLES = { "精品推荐", "热门游戏", "实用应用", "系统工具", "手机游戏" };

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout tabs;
	private ViewPager viewPager;

	public SlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tabType values are given in tab order, and the games tab is added last.
		firstTab = recommended(6);
		secondTab = recommended(2);
		thirdTab = recommended(1);
		fourthTab = recommended(3);
		fragments.add(new FmtMobileGames());
	}

	/**
	 * Adds each fragment to the pager list as it is made, so the order of the calls sets the order
	 * of the tabs.
	 */
	private HaveAdvertisementFregment recommended(int tabType) {
		HaveAdvertisementFregment fregment = new HaveAdvertisementFregment();
		fregment.tabType = tabType;
		fragments.add(fregment);
		return fregment;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabs = (LinearLayout) findViewById(R.id.amusementTabs);
		viewPager = (ViewPager) findViewById(R.id.amusementPager);
		for (int i = 0; i < fragments.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(TITLES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the row.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The cast means this view works only inside a FragmentActivity; FragmentPagerAdapter
		// keeps every page's fragment once it is made.
		viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		// Colours the first tab, because the pager starts there and onPageSelected is not called
		// for the initial page.
		select(0);
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++)
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? 0xffeb1264 : 0xff666666);
	}
}
