/*
 * Receives banner ad events for the topic list screen. A shown ad schedules ShowAdRunnable, which
 * is given this listener and so can reach its activity.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * Banner ad listener; only onAdShow acts, the other callbacks do nothing.
 */
final class TopicListAdListener
  implements AdViewListener
{
  /**
   * Kept so that ShowAdRunnable can reach the activity through this listener.
   */
  final TopicListActivity activity;

  TopicListAdListener(TopicListActivity paramTopicListActivity)
  {
    this.activity = paramTopicListActivity;
  }

  /**
   * Clicks, failures, ad switches and all video events are accepted and ignored.
   */
  @Override
  public final void onAdClick(JSONObject paramJSONObject)
  {
  }

  @Override
  public final void onAdFailed(String paramString)
  {
  }

  @Override
  public final void onAdReady(AdView paramAdView)
  {
  }

  @Override
  public final void onAdShow(JSONObject paramJSONObject)
  {
    // The ad container is revealed 2 s after the ad shows; new Handler() binds to the calling
    // thread's looper.
    new Handler().postDelayed(new ShowAdRunnable(this), 2000L);
  }

  @Override
  public final void onAdSwitch()
  {
  }

  @Override
  public final void onVideoClickAd()
  {
  }

  @Override
  public final void onVideoClickClose()
  {
  }

  @Override
  public final void onVideoClickReplay()
  {
  }

  @Override
  public final void onVideoError()
  {
  }

  @Override
  public final void onVideoFinish()
  {
  }

  @Override
  public final void onVideoStart()
  {
  }
}
