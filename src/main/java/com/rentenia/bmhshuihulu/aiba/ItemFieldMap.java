/*
 * Maps each view id of a topic list row to the key of the data field meant for it, such as the
 * title view to "Title"; the constructor fills all five entries.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.aibajiaoyou.R;

import java.util.HashMap;

final class ItemFieldMap extends HashMap<Integer, String>
{
  final TopicListPageView view;

  ItemFieldMap(TopicListPageView paramTopicListPageView)
  {
    this.view = paramTopicListPageView;
    put(new Integer(R.id.topic_list_item_imageView_pic), "ImgUrl");
    put(new Integer(R.id.topic_list_item_textView_title), "Title");
    put(new Integer(R.id.topic_list_item_textView_content), "Content");
    put(new Integer(R.id.topic_list_item_textView_time), "LastReviewTime");
    put(new Integer(R.id.topic_list_item_textView_reviews), "Reviews");
  }
}
