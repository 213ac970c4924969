/*
 * Moves TopicDetailFragment to the following page through loadPage, for example from pageIndex 2
 * to 3.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class NextPageClickListener
  implements View.OnClickListener
{
  final TopicDetailFragment fragment;

  NextPageClickListener(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.loadPage(1 + this.fragment.pageIndex);
  }
}
