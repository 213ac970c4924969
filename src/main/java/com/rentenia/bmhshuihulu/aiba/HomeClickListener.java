/*
 * Home button of TopicDetailFragment: when MainActivity is not marked open, it only finishes the
 * hosting activity; otherwise it starts MainActivity in a new task.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Intent;
import android.view.View;

import com.rentenia.bmhshuihulu.MainActivity;

final class HomeClickListener
  implements View.OnClickListener
{
  final TopicDetailFragment fragment;

  HomeClickListener(TopicDetailFragment paramTopicDetailFragment)
  {
    this.fragment = paramTopicDetailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (MainActivity.isOpened == false)
    {
      this.fragment.activity.finish();
      return;
    }
    Intent localIntent = new Intent(this.fragment.activity, MainActivity.class);
    // setFlags replaces any earlier flags on the intent with NEW_TASK alone.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.fragment.startActivity(localIntent);
  }
}
