package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;
import android.os.Message;

import com.rentenia.bmhshuihulu.net.ApiClient;

/**
 * Starts the topic detail request, reposting itself every 600 ms until the fragment's replyBox
 * exists.
 */
final class DetailLoadHandler extends Handler
{
  final TopicDetailFragment fragment;
  final boolean forceLoad = false;

  DetailLoadHandler(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Retry until the fragment's views exist
    if (this.fragment.replyBox == null)
    {
      sendMessageDelayed(new Message(), 600L);
    }
    else if ((this.forceLoad) || (this.fragment.replyBox.getText() == ""))
    {
      this.fragment.contentView.invalidate();
      // The loading flag stops a second request from starting; the callback clears it on every
      // outcome.
      if (!this.fragment.loading)
      {
        this.fragment.loading = true;
        ApiClient.getInstance().loadTopicDetail(this.fragment.topicId, this.fragment.categoryId, new DetailLoadCallBack(this));
      }
    }
  }
}
