/*
 * Inflates a pager and a dot row into this LinearLayout and keeps the page ImageViews, which
 * BannerAdapter hands to the pager as they are. setAdList rebuilds the pages and dots and installs
 * a fresh adapter, and the page listener with showDot keeps exactly one dot selected. resume and
 * pause start and stop the turn runnable, which reposts itself every 4000 ms while running is
 * true. Pages read the callback only when tapped, so it can be set at any time.
 */
package com.rentenia.bmhshuihulu.viewpager.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of ads, a picture a page with a dot for each under it. While resumed it turns to the
 * next page every 4 s; a tap on a page tells the BannerClickCallback its position.
 */
public class AdvertisementLayout extends LinearLayout {

	private final ViewPager pager;
	private final LinearLayout dots;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private BannerClickCallback callback;
	private boolean running;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// Wraps from the last page to the first: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
			// With one page or none nothing moves, but the timer keeps reposting.
			if (running && pages.size() > 1)
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			if (running)
				postDelayed(this, 4000);
		}
	};

	public AdvertisementLayout(Context context) {
		this(context, null);
	}

	public AdvertisementLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, then added as this layout's only child at the end of the
		// constructor.
		View view = LayoutInflater.from(context).inflate(R.layout.viewpager_advertisement_layout, null);
		pager = (ViewPager) view.findViewById(R.id.vp);
		// The default height is the screen width over 2.16; for example, 1080 px wide gives 500
		// px.
		pager.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth() / 2.16);
		pager.setBackgroundResource(R.drawable.default_guang_gao);
		dots = (LinearLayout) view.findViewById(R.id.IndicatorLayout);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		addView(view);
	}

	/** Makes the pages as high as the width over the ratio. */
	public void setAspectRatio(double ratio) {
		// The cast truncates: a width of 720 and a ratio of 3 give 240.
		pager.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth() / ratio);
		// Changing the params object alone does not remeasure the pager, so a layout pass is
		// requested.
		pager.requestLayout();
	}

	/** The picture shown while there are no pages. */
	public void setDefaultImage(int resId) {
		pager.setBackgroundResource(resId);
	}

	public void setBannerClickCallback(BannerClickCallback callback) {
		this.callback = callback;
	}

	/** Shows one page for each ad, the first one first. */
	public void setAdList(List<AsmTuiJianEntity> ads) {
		pages.clear();
		dots.removeAllViews();
		// Each page captures its own index in position, so the first ad reports 0. Each image is
		// loaded from its ad's txt1.
		for (int i = 0; i < ads.size(); i++) {
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader2.displayImage(page, ads.get(i).txt1);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onItemClick(position);
				}
			});
			pages.add(page);
			ImageView dot = new ImageView(getContext());
			// The dots have no image until showDot sets one.
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		// a new adapter, so that the pager drops the pages it holds
		pager.setAdapter(new BannerAdapter());
		// The new adapter starts at page 0, so the first dot is lit to match; with no ads there
		// are no dots to light.
		showDot(0);
	}

	private void showDot(int position) {
		// Lights the dot at position and resets all the others; a position past the last dot
		// leaves none lit.
		for (int i = 0; i < dots.getChildCount(); i++)
			((ImageView) dots.getChildAt(i)).setImageResource(
					i == position ? R.drawable.chat_indicator_selected : R.drawable.chat_indicator_defaut);
	}

	private final class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, since instantiateItem returns the view itself.
			return view == object;
		}

		/**
		 * The stored ImageView itself is added, so destroyItem must remove it before it can be
		 * added again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	public void pause() {
		// Clearing running first makes a runnable that is already executing stop instead of
		// reposting.
		running = false;
		removeCallbacks(turn);
	}

	public void resume() {
		// Pausing first drops any pending turn, so repeated resume calls never leave two timers
		// running.
		pause();
		running = true;
		postDelayed(turn, 4000);
	}
}
