/*
 * Receives the topic detail response started by DetailLoadHandler and renders it in that handler's
 * TopicDetailFragment, caching it on success or showing the cached copy on failure. Either way the
 * fragment's loading flag is cleared and the last-update time and content view are refreshed.
 */
package com.rentenia.bmhshuihulu.aiba;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

final class DetailLoadCallBack extends AjaxCallBack<String>
{
  final DetailLoadHandler handler;

  DetailLoadCallBack(DetailLoadHandler paramDetailLoadHandler)
  {
    this.handler = paramDetailLoadHandler;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    try
    {
      // Fall back to the cached content
      this.handler.fragment.showDetail(this.handler.fragment.pageCache.read());
      // The finally block still runs after this return.
      return;
    }
    catch (Exception localException)
    {
    }
    finally
    {
      this.handler.fragment.loading = false;
      this.handler.fragment.lastUpdateView.setLastUpdateTime(new Date().toLocaleString());
      this.handler.fragment.contentView.invalidate();
    }
  }

  @Override
  public final void onSuccess(String paramString)
  {
    try
    {
      // The response is shown before it is saved, so a response that showDetail rejects is never
      // cached.
      this.handler.fragment.showDetail(paramString);
      this.handler.fragment.pageCache.save(paramString, 5);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      this.handler.fragment.loading = false;
      this.handler.fragment.lastUpdateView.setLastUpdateTime(new Date().toLocaleString());
      this.handler.fragment.contentView.invalidate();
    }
  }
}
