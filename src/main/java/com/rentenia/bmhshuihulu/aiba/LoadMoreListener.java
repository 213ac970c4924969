/*
 * Handles load-more on a TopicListPageView by asking for the page after the current one, for
 * example page 3 when page is 2.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;

final class LoadMoreListener
  implements OnLoadMoreListener
{
  final TopicListPageView view;

  LoadMoreListener(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void onLoadMore()
  {
    try
    {
      this.view.loadPageData(1 + this.view.page);
      // Skipped when loadPageData throws; the exception is only printed.
      this.view.refreshView.onLoadMoreComplete();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
