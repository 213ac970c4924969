/*
 * Tracks one column of a multi-column list view. A child belongs to the column when its left edge
 * equals columnLeft, and headers or footers count for every column. The offset and edge methods
 * each scan the list's current children with that same test, so columnLeft must be set before they
 * give column-specific results. When no child matches, the edge methods fall back to the values
 * kept by saveTopEdge and resetSavedEdges.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

class ColumnBounds
{

	/** 列首的索引值 **/
	int firstPosition;
	/** 列的的左边 **/
	int columnLeft;
	/** 保存上次top的边的Y坐标值 **/
	private int savedTop;
	/** 保存上次bottom的边的Y坐标值 **/
	private int savedBottom;

	/** 构造时传入的边界值 **/
	private int defaultBoundary;
	/**
	 * List whose children are scanned; the subclass reads it directly for its edge queries.
	 */
	final AbMultiColumnBaseListView listView;

	public ColumnBounds(AbMultiColumnBaseListView listView, int defaultBoundary)
	{
		this.listView = listView;
		this.savedTop = 0;
		this.savedBottom = 0;
		this.defaultBoundary = defaultBoundary;
	}

	public final int getColumnLeft()
	{
		return this.columnLeft;
	}

	/** 
	 * 将属于该列(或横跨所有列)的子view上下偏移给定的偏移量 
	 */
	public final void offsetChildren(int offset)
	{
		// A zero offset skips the child scan, since moving by nothing changes no view.
		if (offset != 0)
		{
			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				View child = listView.getChildAt(i);
				if (child.getLeft() == columnLeft || listView.isHeaderOrFooter(child))
				{
					child.offsetTopAndBottom(offset);
				}
			}
		}
	}

	/** 定位列首的索引值 **/
	public final int getFirstPosition()
	{
		return this.firstPosition;
	}

	/** 返回构造时传入的边界值 **/
	public final int getDefaultBoundary()
	{
		return this.defaultBoundary;
	}

	/** 
	 * 定位列的底边 
	 * 遍历ListView内的子view对象，条件即为包含父AbsListView.getChildCount()个child 
	 * 定位最接近父AbsListView的底部边缘的child，即我们遍历找到的最大的bottom 
	 */
	public int getBottomEdge()
	{
		int result = Integer.MIN_VALUE;//定义取得bottom的边的Y坐标值,
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = listView.getChildAt(i);
			if (child.getLeft() == columnLeft || listView.isHeaderOrFooter(child))
			{
				if (result < child.getBottom())
				{
					result = child.getBottom();
				}
			}
		}
		// With no matching child the result stays at Integer.MIN_VALUE, so the saved bottom is
		// returned instead; an empty list, for example, gives savedBottom.
		return result == Integer.MIN_VALUE ? this.savedBottom : result;
	}

	/** 
	 * 定位列的顶边 
	 * 遍历ListView内的子view对象，条件即为包含父AbsListView.getChildCount()个child 
	 * 定位最接近父AbsListView的顶部边缘的child，即我们遍历找到的最小的top
	 */
	public int getTopEdge()
	{
		int result = Integer.MAX_VALUE;//定义取得中top的边的Y坐标值
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = listView.getChildAt(i);
			if (child.getLeft() == columnLeft || listView.isHeaderOrFooter(child))
			{
				if (result > child.getTop())
				{
					result = child.getTop();
				}
			}
		}
		// Likewise, with no matching child the result stays at Integer.MAX_VALUE and savedTop is
		// returned.
		return result == Integer.MAX_VALUE ? this.savedTop : result;
	}

	/** 保存列首的顶边和底边 **/
	public final void saveTopEdge()
	{
		savedTop = 0;
		savedBottom = getTopEdge();
	}

	/** 清空列首的顶边和底边 **/
	public final void resetSavedEdges()
	{
		savedTop = 0;
		savedBottom = 0;
	}
}
