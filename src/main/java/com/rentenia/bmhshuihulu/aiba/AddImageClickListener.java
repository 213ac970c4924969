/*
 * Guards the add-image button of TopicPostActivity: a click either rejects the request once the
 * activity already holds three image URLs or opens the upload screen with an UploadCallback. That
 * callback later reads this listener's fields to record the URL and add a thumbnail to the layout.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.web.UploadImgActivity;

/**
 * Add-image button on the post screen, limited to 3 images counted by imageUrls; the upload
 * screen opens from BaseActivity.currentActivity.
 */
final class AddImageClickListener
  implements View.OnClickListener
{
  final TopicPostActivity activity;
  final ImageView imageView;
  final Context context;
  final LinearLayout layout;

  AddImageClickListener(TopicPostActivity paramTopicPostActivity, ImageView paramImageView, Context paramContext, LinearLayout paramLinearLayout)
  {
    this.activity = paramTopicPostActivity;
    this.imageView = paramImageView;
    this.context = paramContext;
    this.layout = paramLinearLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    // With 2 URLs stored the upload screen opens; with 3 the error message is shown instead.
    if (this.activity.imageUrls.size() >= 3)
      this.activity.showError("图片最多上传3张！");
    else
      UploadImgActivity.start(BaseActivity.currentActivity, new UploadCallback(this));
  }
}
