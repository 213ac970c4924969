/*
 * Binds one topic row. It tags the row with its TopicId, attaches an ItemClickListener that
 * carries the row position, sets the top and hot markers from the IsTop and IsHot fields and
 * resets the picture. Row data is read from the holder as a map whose flag fields are strings.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.OnItemBindListener;
import com.rentenia.bmhshuihulu.widgets.ViewHolder;

import java.util.Map;

final class TopicItemBinder
  implements OnItemBindListener
{
  final TopicListPageView view;

  TopicItemBinder(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
  }

  @Override
  public final void onItemBind(int paramInt, ViewHolder paramViewHolder)
  {
    Map localMap = (Map)paramViewHolder.getData();
    RelativeLayout localRelativeLayout = (RelativeLayout)paramViewHolder.findView(R.id.topic_list_item_relativeLayout);
    // ItemClickListener reads this tag back as the topic id.
    localRelativeLayout.setTag(localMap.get("TopicId"));
    localRelativeLayout.setOnClickListener(new ItemClickListener(this, paramInt));
    // Only a value of 1 shows the marker; any other number hides it, and a missing or non-numeric
    // value throws here.
    int topVisibility = Integer.parseInt(((String)localMap.get("IsTop")).toString()) == 1 ? View.VISIBLE : View.GONE;
    paramViewHolder.findView(R.id.topic_list_item_imageView_top).setVisibility(topVisibility);
    int hot = Integer.parseInt(((String)localMap.get("IsHot")).toString());
    int hotVisibility = View.VISIBLE;
    if (hot != 1)
      hotVisibility = View.GONE;
    paramViewHolder.findView(R.id.topic_list_item_imageView_hot).setVisibility(hotVisibility);
    ImageView picView = (ImageView)paramViewHolder.findView(R.id.topic_list_item_imageView_pic);
    // Every bind sets the default drawable, replacing whatever image the row showed before.
    picView.setImageDrawable(this.view.getResources().getDrawable(R.drawable.topic_thumbnail_default));
  }
}
