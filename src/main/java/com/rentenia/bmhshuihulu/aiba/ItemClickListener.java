/*
 * Opens TopicDetailActivity for a tapped topic row, passing the topic id that TopicItemBinder
 * stored in the row's tag, the list's cid and the row position.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Bundle;
import android.view.View;

import com.rentenia.bmhshuihulu.BaseActivity;

final class ItemClickListener
  implements View.OnClickListener
{
  final TopicItemBinder binder;
  final int position;

  ItemClickListener(TopicItemBinder paramTopicItemBinder, int paramInt)
  {
    this.binder = paramTopicItemBinder;
    this.position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    Bundle localBundle = new Bundle();
    // A row without a tag throws a NullPointerException here.
    localBundle.putString("id", paramView.getTag().toString());
    localBundle.putInt("cid", this.binder.view.cid);
    localBundle.putInt("pos", this.position);
    BaseActivity.launch(this.binder.view.getActivity(), TopicDetailActivity.class, localBundle);
  }
}
