/*
 * Handles the topic menu request for TopicListActivity. The response, or on failure the default
 * menu string resource, is saved to menuCache and shown, and loadingMenus is cleared first.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.aibajiaoyou.R;

import net.tsz.afinal.http.AjaxCallBack;

final class MenuCallBack extends AjaxCallBack<String>
{
  final TopicListActivity activity;

  MenuCallBack(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    String defaultMenus = this.activity.getResources().getString(R.string.topic_list_menus_default);
    // Cleared before showing, so an exception from showTopicMenus cannot leave the flag set.
    this.activity.loadingMenus = false;
    this.activity.showTopicMenus(defaultMenus);
    this.activity.menuCache.save(defaultMenus, 1);
    super.onFailure(paramThrowable, paramString);
  }

  @Override
  public final void onSuccess(String paramString)
  {
    super.onSuccess(paramString);
    this.activity.loadingMenus = false;
    this.activity.menuCache.save(paramString, 1);
    this.activity.showTopicMenus(paramString);
  }
}
