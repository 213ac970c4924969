/*
 * Swallows every touch on the view it is attached to: onTouch always returns true, so the view's
 * own touch handling never sees the events.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener
  implements View.OnTouchListener
{
  final TopicListActivity activity;

  ConsumeTouchListener(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
