/*
 * Post button on TopicListActivity: guests are sent to the registration screen and everyone else
 * to TopicPostActivity.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;

final class PostClickListener
  implements View.OnClickListener
{
  final TopicListActivity activity;
  final Context context;

  PostClickListener(TopicListActivity paramTopicListActivity, Context paramContext)
  {
    this.activity = paramTopicListActivity;
    this.context = paramContext;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Both paths cast the stored context to Activity, so the listener must be built with an
    // Activity context or the click throws.
    if (UserManager.getInstance().isGuest())
      RegisterIndexActivity.start((Activity)this.context);
    else
      BaseActivity.launchActivity((Activity)this.context, TopicPostActivity.class, null);
  }
}
