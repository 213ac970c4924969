/*
 * Handles the ad request for a TopicListPageView. A non-empty response is cached and shown, a
 * failure falls back to the cached ads, and both paths clear the view's requesting flag.
 */
package com.rentenia.bmhshuihulu.aiba;

import net.tsz.afinal.http.AjaxCallBack;

final class CacheCallBack extends AjaxCallBack<String>
{
  final TopicListPageView view;

  CacheCallBack(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    super.onFailure(paramThrowable, paramString);
    String cachedAds = this.view.adCache.read();
    if (cachedAds != null)
      this.view.showAd(cachedAds);
    this.view.requesting = false;
  }

  @Override
  public final void onSuccess(String paramString)
  {
    try
    {
      // A null or empty body is neither cached nor shown, so showAd is not called.
      if ((paramString != null) && (!paramString.equals("")))
      {
        this.view.adCache.save(paramString, 1);
        this.view.showAd(paramString);
      }
    }
    finally
    {
      // The finally block clears the flag even when saving or showing throws.
      this.view.requesting = false;
    }
  }
}
