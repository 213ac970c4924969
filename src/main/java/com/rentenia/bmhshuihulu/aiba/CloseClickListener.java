/*
 * Closes the post screen by finishing TopicPostActivity when its bound view is clicked.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final TopicPostActivity activity;

  CloseClickListener(TopicPostActivity paramTopicPostActivity)
  {
    this.activity = paramTopicPostActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
