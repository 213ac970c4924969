package com.rentenia.bmhshuihulu.aiba;

final class ListColumnBounds extends ColumnBounds
{

	final AbMultiColumnBaseListView listView3;

	public ListColumnBounds(AbMultiColumnBaseListView listView)
	{
		// Default boundary is Integer.MAX_VALUE; the edges come from the list view instead of a
		// scan over children.
		super(listView, Integer.MAX_VALUE);
		this.listView3 = listView;
	}

	@Override
	public final int getBottomEdge()
	{
		return listView3.getMaxLeft();
	}

	@Override
	public final int getTopEdge()
	{
		return listView3.getMinBottom();
	}

}
