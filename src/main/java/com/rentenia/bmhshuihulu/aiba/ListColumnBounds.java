/*
 * Column-bounds variant built with Integer.MAX_VALUE as its default boundary, whose edge queries
 * ask the list view instead of scanning children.
 */
package com.rentenia.bmhshuihulu.aiba;

final class ListColumnBounds extends ColumnBounds
{

	public ListColumnBounds(AbMultiColumnBaseListView listView)
	{
		super(listView, Integer.MAX_VALUE);
	}

	@Override
	public final int getBottomEdge()
	{
		return listView.getMaxLeft();
	}

	@Override
	public final int getTopEdge()
	{
		return listView.getMinBottom();
	}

}
