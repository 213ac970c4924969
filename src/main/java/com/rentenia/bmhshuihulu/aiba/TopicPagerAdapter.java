/*
 * Supplies TopicListActivity's pager from the static fragments list it shares with the activity,
 * so the page count and each page follow whatever that list holds.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class TopicPagerAdapter extends FragmentStatePagerAdapter
{
  final TopicListActivity activity;

  public TopicPagerAdapter(TopicListActivity paramTopicListActivity, FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
    this.activity = paramTopicListActivity;
  }

  @Override
  public final int getCount()
  {
    return TopicListActivity.fragments.size();
  }

  @Override
  public final Fragment getItem(int paramInt)
  {
    return TopicListActivity.fragments.get(paramInt);
  }

  @Override
  public final void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
  {
    // Any exception raised while restoring saved pager state is swallowed here and not passed to
    // the caller.
    try
    {
      super.restoreState(paramParcelable, paramClassLoader);
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
