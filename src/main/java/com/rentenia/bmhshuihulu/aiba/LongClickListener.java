/*
 * Opens the reply menu for a long-pressed view in TopicDetailFragment.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class LongClickListener
  implements View.OnLongClickListener
{
  final TopicDetailFragment fragment;

  LongClickListener(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    this.fragment.showReplyMenu(paramView);
    // Returning false leaves the long press unconsumed, so the view's own handling of the release
    // still runs.
    return false;
  }
}
