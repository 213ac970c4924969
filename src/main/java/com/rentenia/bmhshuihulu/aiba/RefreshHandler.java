/*
 * Starts a TopicListPageView refresh on any message, but first waits for the view's refreshView to
 * exist.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
  final TopicListPageView view;

  RefreshHandler(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Retry until the refresh view exists
    if (this.view.refreshView == null)
    {
      // Reposts an empty message every 600 ms until refreshView is set, with no retry limit.
      sendMessageDelayed(new Message(), 600L);
    }
    else
    {
      this.view.refreshView.startRefresh();
      this.view.loadData();
    }
  }
}
