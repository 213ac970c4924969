/*
 * Receives messages for TopicListActivity; PageCallBack sends code 1 through the activity's
 * getHandler() after each successful page load.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message what 1 hides noDataLayout; other codes are ignored.
 */
final class HideProgressHandler extends Handler
{
  final TopicListActivity activity;

  HideProgressHandler(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      this.activity.noDataLayout.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }
}
