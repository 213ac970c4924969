/*
 * Pull-to-refresh on a TopicListPageView reloads from page 1; any exception thrown by loadPageData
 * is only printed.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;

final class RefreshListener
  implements OnRefreshListener
{
  final TopicListPageView view;

  RefreshListener(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void onRefresh()
  {
    try
    {
      this.view.loadPageData(1);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
