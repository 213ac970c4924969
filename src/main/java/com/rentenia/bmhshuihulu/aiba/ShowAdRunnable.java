/*
 * A Runnable built by TopicListAdListener that reveals the ad container in that listener's
 * activity.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;

/**
 * Makes the ad container visible.
 */
final class ShowAdRunnable
  implements Runnable
{
  final TopicListAdListener listener;

  ShowAdRunnable(TopicListAdListener paramTopicListAdListener)
  {
    this.listener = paramTopicListAdListener;
  }

  /**
   * The container is looked up by id on every run, so the activity's current layout must include
   * it.
   */
  @Override
  public final void run()
  {
    ((RelativeLayout)this.listener.activity.findViewById(R.id.aiba_main_activity_relativeLayout_baidu)).setVisibility(View.VISIBLE);
  }
}
