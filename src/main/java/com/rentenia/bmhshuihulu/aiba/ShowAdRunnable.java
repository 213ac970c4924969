package com.rentenia.bmhshuihulu.aiba;

import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;

/**
 * Makes the ad container visible; 0 is View.VISIBLE.
 */
final class ShowAdRunnable
  implements Runnable
{
  final AdListener2 listener;

  ShowAdRunnable(AdListener2 paramAdListener2)
  {
    this.listener = paramAdListener2;
  }

  @Override
  public final void run()
  {
    ((RelativeLayout)this.listener.activity.findViewById(R.id.aiba_main_activity_relativeLayout_baidu)).setVisibility(0);
  }
}
