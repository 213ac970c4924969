/*
 * Handles one page request of a TopicListPageView and remembers which page it asked for. On
 * success it stores the page number, shows the data, caches page 1, writes an expiry to
 * expiredCache and sends code 1 to the activity's handler. On failure it falls back to dataCache.
 * Both paths clear the loading flag and stop the refresh animation in finally blocks.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Message;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.tsz.afinal.http.AjaxCallBack;

final class PageCallBack extends AjaxCallBack<String>
{
  final TopicListPageView view;
  final int page;

  PageCallBack(TopicListPageView paramTopicListPageView, int paramInt)
  {
    this.view = paramTopicListPageView;
    this.page = paramInt;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    try
    {
      // Show the cached first page when the list is still empty
      if (this.view.listAdapter.getCount() <= 0)
      {
        // The counter is reset to 1 because onSuccess saves only page-1 responses to dataCache.
        this.view.page = 1;
        String cachedPage = this.view.dataCache.read();
        boolean firstPage = false;
        if (this.page == 1)
          firstPage = true;
        this.view.showData(cachedPage, firstPage);
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      this.view.loading = false;
      this.view.refreshView.stopRefresh();
      this.view.refreshView.setLastUpdateTime(new Date().toLocaleString());
    }
  }

  @Override
  public final void onSuccess(String paramString)
  {
    try
    {
      // Later pages are not cached; the list is scrolled by 100 pixels over 0 ms instead.
      if (this.page == 1)
        this.view.dataCache.save(paramString, 1);
      else
        this.view.listView.smoothScrollBy(100, 0);
      this.view.page = this.page;
      boolean firstPage = false;
      if (this.page == 1)
        firstPage = true;
      this.view.showData(paramString, firstPage);
      // Content expires ten minutes from now
      GregorianCalendar localGregorianCalendar = new GregorianCalendar();
      localGregorianCalendar.setTime(new Date());
      localGregorianCalendar.add(Calendar.MINUTE, 10);
      this.view.expiredCache.save(localGregorianCalendar.getTime(), 1);
      Message localMessage = new Message();
      localMessage.what = 1;
      ((TopicListActivity)this.view.getActivity()).getHandler().sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      this.view.loading = false;
      this.view.refreshView.stopRefresh();
      this.view.refreshView.setLastUpdateTime(new Date().toLocaleString());
    }
  }
}
