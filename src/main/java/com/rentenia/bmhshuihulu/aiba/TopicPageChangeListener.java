/*
 * Reacts to ViewPager page selection in TopicListActivity. It maps the position into the fragments
 * list, updates the post button, reloads an expired TopicListPageView or asks a GirlWallActivity
 * fragment for more, restyles the radio buttons and scrolls the menu strip. The radio group's tag
 * keeps the last selected index between calls.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.GirlWallActivity;
import com.rentenia.tools.DensityUtil;

final class TopicPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final TopicListActivity activity;

  TopicPageChangeListener(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Nothing happens until the adapter exists, and the tag is left unchanged.
    if (this.activity.pagerAdapter != null)
    {
      // Wraps the position into the list's range: with 4 fragments, position 5 gives index 1.
      int i = position % this.activity.pagerAdapter.getCount();
      // The post button is hidden on the second tab only.
      this.activity.postButton.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
      Fragment localFragment = TopicListActivity.fragments.get(i);
      if (((localFragment instanceof TopicListPageView)) && (((TopicListPageView)localFragment).isContentExpired()))
        ((TopicListPageView)localFragment).reload();
      if ((localFragment instanceof GirlWallActivity))
        ((GirlWallActivity)localFragment).onLoadMore();
      int lastTab = 0;
      // When there is no tag yet, tab 0 is treated as the previous one.
      if (this.activity.radioGroup.getTag() != null)
        lastTab = Integer.parseInt(this.activity.radioGroup.getTag().toString());
      // Reset the previously selected tab and highlight the new one
      RadioButton lastTabButton = (RadioButton)this.activity.radioGroup.getChildAt(lastTab);
      lastTabButton.setBackgroundResource(R.drawable.transparent);
      lastTabButton.setTextColor(Color.BLACK);
      RadioButton selectedTabButton = (RadioButton)this.activity.radioGroup.getChildAt(i);
      selectedTabButton.setBackgroundResource(R.drawable.mall_buttom_s);
      selectedTabButton.setTextColor(0xffeb1264);
      // Scrolls 100 dp for each tab past the first: index 3 scrolls to 200 dp, index 1 to 0, and
      // index 0 to minus 100 dp.
      this.activity.menuScroll.smoothScrollTo(DensityUtil.dip2px(100.0F) * (i - 1), 0);
      this.activity.radioGroup.setTag(Integer.valueOf(i));
    }
  }
}
