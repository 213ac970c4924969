/*
 * Completes an upload started by AddImageClickListener. The returned URL is added to the post
 * activity's imageUrls, and a new center-cropped thumbnail is appended to the listener's layout
 * and loaded from that URL.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class UploadCallback
  implements com.rentenia.bmhshuihulu.web.UploadCallback
{
  final AddImageClickListener parent;

  UploadCallback(AddImageClickListener paramAddImageClickListener)
  {
    this.parent = paramAddImageClickListener;
  }

  @Override
  public final void onUploaded(String paramString)
  {
    // The URL is recorded before the drawable check, so it counts toward the three-image limit
    // even when no thumbnail is added.
    this.parent.activity.imageUrls.add(paramString);
    // New thumbnails take the size of the add-image button
    Drawable localDrawable = this.parent.imageView.getDrawable();
    if (localDrawable != null)
    {
      int width = localDrawable.getMinimumWidth();
      int height = localDrawable.getMinimumHeight();
      ImageView localImageView = new ImageView(this.parent.context);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(width, height);
      localLayoutParams.leftMargin = 5;
      localImageView.setLayoutParams(localLayoutParams);
      localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.parent.layout.addView(localImageView);
      this.parent.activity.loadImage(localImageView, paramString);
    }
  }
}
