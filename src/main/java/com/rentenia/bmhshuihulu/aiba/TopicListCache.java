/*
 * Keeps one paged cache of topic list items per type id in a static registry. loadPage starts at
 * most one ApiClient request at a time, guarded by loading. PageLoadCallBack fills items by
 * absolute position through addPage, which also marks the page as loaded so it is not fetched
 * again. clear empties the items and loaded pages but leaves the loading flag as it is.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.util.SparseArray;

import com.rentenia.bmhshuihulu.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public final class TopicListCache
{
  /**
   * Entries are only ever added, never removed, so each cache lives as long as the class.
   */
  private static final SparseArray<TopicListCache> instances = new SparseArray();
  private SparseArray<TopicListItemData> items = new SparseArray();
  private List<Integer> loadedPages = new ArrayList();
  int pageSize = 10;
  /**
   * Set by loadPage and cleared by PageLoadCallBack; a request made while it is true is dropped,
   * not queued.
   */
  boolean loading = false;
  private int typeId;

  private TopicListCache(int paramInt)
  {
    this.typeId = paramInt;
  }

  public static TopicListCache getInstance(int paramInt)
  {
    TopicListCache localTopicListCache = instances.get(paramInt);
    if (localTopicListCache == null)
    {
      localTopicListCache = new TopicListCache(paramInt);
      instances.append(paramInt, localTopicListCache);
    }
    return localTopicListCache;
  }

  private boolean isPageLoaded(int paramInt)
  {
    return this.loadedPages.contains(Integer.valueOf(paramInt));
  }

  public final void addPage(int paramInt, SparseArray<TopicListItemData> paramSparseArray)
  {
    // Only the first key is checked: if it is already cached, the page is skipped
    boolean checkedFirst = false;
    for (int i = 0; i < paramSparseArray.size(); i++)
    {
      int j = paramSparseArray.keyAt(i);
      if (!checkedFirst)
      {
        if (this.items.indexOfKey(j) >= 0)
          break;
        checkedFirst = true;
      }
      this.items.put(j, paramSparseArray.get(j));
    }
    if (!isPageLoaded(paramInt))
      this.loadedPages.add(Integer.valueOf(paramInt));
  }

  public final void clear()
  {
    this.items.clear();
    this.loadedPages.clear();
  }

  public final TopicListItemData getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public final void loadNextPage(int paramInt)
  {
    int i = 1 + paramInt;
    // Takes the ceiling of i over pageSize and then adds one page: with pageSize 10, position 9
    // loads page 2 and position 10 loads page 3.
    int j = i / this.pageSize;
    if (i % this.pageSize != 0)
      j++;
    loadPage(j + 1);
  }

  public final void loadPage(int paramInt)
  {
    if ((!isPageLoaded(paramInt)) && (!this.loading))
    {
      this.loading = true;
      ApiClient.getInstance().fetchPage(this.typeId, paramInt, this.pageSize, new PageLoadCallBack(this, paramInt));
    }
  }
}
