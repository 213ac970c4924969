package com.rentenia.bmhshuihulu.aiba;

import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;

/**
 * Makes the ad container visible; 0 is View.VISIBLE.
 */
final class ShowAdRunnable
  implements Runnable
{
  final TopicListAdListener listener;

  ShowAdRunnable(TopicListAdListener paramTopicListAdListener)
  {
    this.listener = paramTopicListAdListener;
  }

  @Override
  public final void run()
  {
    ((RelativeLayout)this.listener.activity.findViewById(R.id.aiba_main_activity_relativeLayout_baidu)).setVisibility(0);
  }
}
