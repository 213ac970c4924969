/*
 * Caches child views of the multi-column list for reuse in two pools. activeViews holds the
 * children captured by fillActiveViews, indexed from firstActivePosition, and the scrap lists hold
 * detached views grouped by their layout-param viewType. setViewTypeCount must run before any
 * scrap method, since it creates the lists and the shortcut currentScrapViews, which is the same
 * list as scrapViews[0]. getActiveView hands each active view out once, getScrapView pops the
 * newest scrap of the matching type, and trimScrapViews moves leftover active views into scrap and
 * caps each scrap list at the active array's length.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** 
 * RecycleBin相当于一个缓存池,它管理所有View的再利用,其主要作用在于缓存离开屏幕范围内的
 * Scrap State(废弃状态)的View,以供复用. 此处是创建了一个二维数组scrapViews，
 * 其中第一维的数字和我们的Adapter的getViewTypeCount有关.
 * 第二维的内容是一个ArrayList，里面存放的是暂存的view对象，这是一个ViewList
 * 
 */
final class RecycleBin
{
	private RecyclerListener recyclerListener;
	final AbMultiColumnBaseAbsListView listView;
	private int firstActivePosition;
	private View[] activeViews;
	private ArrayList<View> currentScrapViews;
	private int viewTypeCount;
	private ArrayList<View>[] scrapViews;
	RecycleBin(AbMultiColumnBaseAbsListView listView)
	{
		this.listView = listView;
		// Starting with an empty array lets getActiveView and setCacheColorHint run before the
		// first fillActiveViews without a null check.
		this.activeViews = new View[0];//构造函数总是新建一个长度为0的数组
	}
	
	//强制scrap View重新布局
	public final void forceLayoutScrapViews()
	{
		// With a single type, currentScrapViews is scrapViews[0], so only that list needs
		// touching.
		if (viewTypeCount == 1)
		{
			ArrayList<View> views = currentScrapViews;
			int length = views.size();
			for (int i = 0; i < length; i++)
			{
				views.get(i).forceLayout();
			}
		}
		else
		{
			int typeCount = viewTypeCount;
			for (int i = 0; i < typeCount; i++)
			{
				ArrayList<View> arrayList = scrapViews[i];
				int size = arrayList.size();
				for (int j = 0; j < size; j++)
				{
					arrayList.get(j).forceLayout();
				}
			}
		}

	}

	/** 
	 * 设置view对应的type数量，每个type对应一个scrap view列表
	 */
	public final void setViewTypeCount(int viewTypeCount)
	{
		// Zero or negative counts are rejected because at least one scrap list is needed; calling
		// this again replaces every list with a new empty one, so earlier scraps are no longer
		// held here.
		if (viewTypeCount < 1)
		{
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		ArrayList[] arrayList = new ArrayList[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++)
		{
			arrayList[i] = new ArrayList();
		}
		this.viewTypeCount = viewTypeCount;
		currentScrapViews = arrayList[0];
		scrapViews = arrayList;
	}

	/** 
	 * 将当前的child view加入activeViews集合中，以实现重用 
	 * activeViewCount为当前屏幕中可见的view数量，即收集当前全部可见的View到activeViews中
	 * firstActivePosition为当前可见的view中的第一个view的索引 
	 */
	final void fillActiveViews(int activeViewCount, int firstActivePosition)
	{
		// The array only grows; when a smaller count is passed, slots past activeViewCount keep
		// whatever they held before.
		if (this.activeViews.length < activeViewCount)
		{
			this.activeViews = new View[activeViewCount];
		}
		this.firstActivePosition = firstActivePosition;
		View[] activeViews = this.activeViews;
		for (int i = 0; i < activeViewCount; i++)
		{
			View view = listView.getChildAt(i);
			AbMultiColumnBaseAbsListView.LayoutParams layoutParams = (AbMultiColumnBaseAbsListView.LayoutParams) view.getLayoutParams();
			// Headers and footers are not recycled, so their slots are left untouched; views
			// without layout params are skipped as well.
			if (layoutParams != null && layoutParams.viewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
			{
				activeViews[i] = view;
			}
		}
	}

	/** 
	 * 将view放入对应类型的scrap view列表中；
	 * 类型为负且不是HEADER或FOOTER的view则直接移除
	 */
	final void addScrapView(View view)
	{
		AbMultiColumnBaseAbsListView.LayoutParams layoutParams = (AbMultiColumnBaseAbsListView.LayoutParams) view.getLayoutParams();
		if (layoutParams != null)
		{
			int viewType = layoutParams.viewType;
			// Header and footer views are neither kept nor removed here, while other negative
			// types are removed from the list for good.
			if (viewType < 0)
			{
				if (viewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				{
					listView.removeDetachedView(view, false);
				}
			}
			else
			{
				if (viewTypeCount == 1)
				{
					view.dispatchStartTemporaryDetach();
					currentScrapViews.add(view);
				}
				else
				{
					view.dispatchStartTemporaryDetach();
					scrapViews[viewType].add(view);
				}
				if (recyclerListener != null)
				{
					RecyclerListener listener = recyclerListener;
				}
			}
		}
	}

	/** 
	 * 使用RecycleBin时，事先会调用fillActiveViews，向其塞入当前屏幕显示的child view 
	 * this.activeViews应为一个size等于当前屏幕ListView所可以显示的view个数的数组
	 * 而firstActivePosition应该就是FirstVisiblePosition
	 */
	final View getActiveView(int position)
	{
		// Example: firstActivePosition 10 and position 12 give slot 2, while positions below 10 or
		// past the array end return null. Clearing the slot means the same view is handed out only
		// once.
		int activeViewsIndex = position - firstActivePosition;
		View[] activeViews = this.activeViews;
		if (activeViewsIndex >= 0 && activeViewsIndex < activeViews.length)
		{
			View view = activeViews[activeViewsIndex];
			activeViews[activeViewsIndex] = null;
			return view;
		}
		return null;
	}

	/** 清空scrapViews元素 **/
	final void clearScrapViews()
	{
		if (viewTypeCount == 1)
		{
			ArrayList<View> views = currentScrapViews;
			int length = views.size();
			for (int i = 0; i < length; i++)
			{
				// Removing from the end keeps each remove index valid as the list shrinks; a size
				// of 3 removes indices 2, 1, 0.
				listView.removeDetachedView(views.remove((length - 1) - i), false);
			}
		}
		else
		{
			int typeCount = viewTypeCount;
			ArrayList<View>[] arrayList = scrapViews;
			for (int i = 0; i < typeCount; i++)
			{
				ArrayList<View> array = arrayList[i];
				int length = array.size();
				for (int j = 0; j < length; j++)
				{
					listView.removeDetachedView(array.remove(length - 1 - j), false);
				}

			}
		}

	}

	/** 
	 * 不一定是找到相应的View了，是找到废弃状态相应类型的View，复用滚出屏幕的View
	 */
	final View getScrapView(int position)
	{
		if (viewTypeCount == 1)
		{
			ArrayList<View> views = currentScrapViews;
			int size = views.size();
			if (size > 0)// 如果不为空取出最后一个view元素
			{
				return views.remove(size - 1);
			}

		}
		else
		{
			// In multi-type mode the adapter's type for the position picks the list; an
			// out-of-range type yields null, the same as an empty pool.
			int itemViewType = listView.adapter.getItemViewType(position);
			if (itemViewType >= 0 && itemViewType < scrapViews.length)
			{
				ArrayList<View> views = scrapViews[itemViewType];
				int size = views.size();
				if (size > 0)
				{
					return views.remove(size - 1);
				}
			}
		}

		return null;
	}

	/** 
	 * RecycleBin的trim(修剪)操作，先利用for循环将activeView移入scrap View列表， 
	 * 接着清除多余的view，只留下当前activeViews长度数量的scrap View，其余的都删除 
	 */
	final void trimScrapViews()
	{
		View[] activeView = this.activeViews;
		boolean hasListener = (recyclerListener != null);
		boolean isTypeRecycler = (viewTypeCount > 1);
		ArrayList<View> currentScrapViews = this.currentScrapViews;

		for (int i = activeView.length - 1; i >= 0; i--)
		{
			View view = activeView[i];
			if (view != null)
			{
				int viewType = ((AbMultiColumnBaseAbsListView.LayoutParams) view.getLayoutParams()).viewType;
				activeView[i] = null;

				if (viewType < 0)
				{
					if (viewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
					{
						listView.removeDetachedView(view, false);
					}
				}
				else
				{

					if (isTypeRecycler)
					{
						// With one type the local currentScrapViews already points at
						// scrapViews[0], so no switch is needed.
						currentScrapViews = this.scrapViews[viewType];
					}

					view.dispatchStartTemporaryDetach();
					currentScrapViews.add(view);
					if (hasListener)
					{
						RecyclerListener listener = recyclerListener;
					}
				}
			}
		}

		// 多余的view全部清空
		int length = this.activeViews.length;
		int typeCount = viewTypeCount;
		ArrayList<View>[] arrayList = scrapViews;

		for (int i = 0; i < typeCount; i++)
		{
			ArrayList<View> views = arrayList[i];
			int size = views.size();
			// Example: 7 scraps and an active array of length 4 give extras 3, removing indices 6,
			// 5, 4; a count of zero or less removes nothing.
			int extras = size - length;//当前需要清理size数
			size--;//数组从0开始，所以需要减一得到release的view索引
			for (int j = 0; j < extras; j++)
			{
				listView.removeDetachedView(views.remove(size--), false);
			}
		}

	}

	/**
	 * 遍历所有scrap view和active view，对其做setDrawingCacheBackgroundColor
	 * @param color
	 */
	final void setCacheColorHint(int color)
	{
		int typeCount;
		if (viewTypeCount == 1)
		{
			ArrayList<View> scraps = currentScrapViews;
			typeCount = scraps.size();
			for (int i = 0; i < typeCount; i++)
			{
				scraps.get(i).setDrawingCacheBackgroundColor(color);
			}
		}
		else
		{
			typeCount = viewTypeCount;
			for (int i = 0; i < typeCount; i++)
			{
				ArrayList<View> scraps = this.scrapViews[i];
				int size = scraps.size();
				for (int j = 0; j < size; j++)
				{
					scraps.get(j).setDrawingCacheBackgroundColor(color);
				}
			}
		}
		// Active views get the color too, skipping slots already handed out or never filled.
		for (View view : activeViews)
		{
			if (view != null)
			{
				view.setDrawingCacheBackgroundColor(color);
			}
		}
	}
}
