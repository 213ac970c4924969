/*
 * Records where a press starts in TopicDetailFragment's touchPosition array.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener
  implements View.OnTouchListener
{
  final TopicDetailFragment fragment;

  TouchPositionListener(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
    {
      float x = paramMotionEvent.getX();
      float y = paramMotionEvent.getY();
      this.fragment.touchPosition[0] = ((int)x);
      // The y value is shifted up by the view's measured height: a press at y 300 in a 120-pixel
      // view stores 180.
      this.fragment.touchPosition[1] = ((int)y - paramView.getMeasuredHeight());
      break;
    }
    default:
      break;
    }
    // Returning false leaves the event to the view's own handling, so clicks and long presses
    // still work.
    return false;
  }
}
