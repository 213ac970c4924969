/*
 * Switches TopicListActivity's ViewPager to the tab index stored in the clicked view's tag.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class TabClickListener
  implements View.OnClickListener
{
  final TopicListActivity activity;

  TabClickListener(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The tag must be an Integer; any other type throws ClassCastException.
    this.activity.viewPager.setCurrentItem(((Integer)paramView.getTag()).intValue());
  }
}
