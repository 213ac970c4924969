/*
 * Delegates clicks on TopicDetailFragment's refresh control to its refresh method.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final TopicDetailFragment fragment;

  RefreshClickListener(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.refresh();
  }
}
