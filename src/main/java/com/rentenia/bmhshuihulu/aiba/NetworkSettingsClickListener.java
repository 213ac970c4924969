/*
 * Opens the network settings screen, started from the activity that currently hosts the
 * TopicListPageView.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

final class NetworkSettingsClickListener
  implements View.OnClickListener
{
  final TopicListPageView view;

  NetworkSettingsClickListener(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void onClick(View paramView)
  {
    NetWorkSetActivity.start(this.view.getActivity());
  }
}
