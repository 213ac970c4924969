/*
 * Parses one page response for TopicListCache into TopicListItemData entries keyed by absolute
 * list position and hands them to addPage. The cache's loading flag is cleared on failure, and in
 * finally on success, so the next loadPage call can proceed.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.util.SparseArray;

import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.tools.JsonUtil;
import com.google.gson.Gson;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

final class PageLoadCallBack extends AjaxCallBack<String>
{
  final TopicListCache cache;
  final int page;

  PageLoadCallBack(TopicListCache paramTopicListCache, int paramInt)
  {
    this.cache = paramTopicListCache;
    this.page = paramInt;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    this.cache.loading = false;
  }

  @Override
  public final void onSuccess(String paramString)
  {
    Gson localGson = new Gson();
    try
    {
      // This is the first key of the page: page 3 with pageSize 10 gives 20, so its items take
      // keys 20 to 29.
      int i = (this.page - 1) * this.cache.pageSize;
      SparseArray<TopicListItemData> localSparseArray = new SparseArray();
      ResultEntity localResultEntity = localGson.fromJson(paramString, ResultEntity.class);
      for (int j = 0; j < localResultEntity.getContent().size(); j++)
      {
        Map localMap = JsonUtil.toMap(localResultEntity.getContent().get(j));
        TopicListItemData localTopicListItemData = new TopicListItemData();
        // A missing TopicId or Title, or a non-numeric id, throws here. The catch then drops the
        // whole page, which stays unmarked as loaded and can be requested again.
        localTopicListItemData.topicId = Integer.parseInt(localMap.get("TopicId").toString());
        localTopicListItemData.title = localMap.get("Title").toString();
        localSparseArray.put(j + i, localTopicListItemData);
      }
      this.cache.addPage(this.page, localSparseArray);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      this.cache.loading = false;
    }
  }
}
