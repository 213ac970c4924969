/*
 * layoutChildren parks the old children in the RecycleBin and refills from firstPosition, and
 * fillGap tops up one end after a scroll. Both add views through makeAndAddView, which calls
 * placeItem and then the column hooks to decide where each child goes. The column state lives in
 * the subclass, so the hooks must answer from what placeItem chose for the same position.
 * setAdapter wraps the adapter so header views take the first positions and footer views the last.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * The list layer of the waterfall list: header and footer views around the adapter's items (they
 * span all columns), and the filling of the list with children placed by a subclass's column hooks.
 * In the hooks' names getItemTop gives a position's left, getItemLeft the bottom of its column (where
 * it goes when filling down) and getItemBottom the top of its column (filling up); getMinLeft and
 * getMaxBottom are the lowest column bottom and the lowest column top.
 */
public abstract class AbMultiColumnAbsListView extends AbMultiColumnBaseAbsListView {

	private final ArrayList<View> headerViews = new ArrayList<View>();
	private final ArrayList<View> footerViews = new ArrayList<View>();

	public AbMultiColumnAbsListView(Context context) {
		super(context);
	}

	public AbMultiColumnAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract int getItemTop(int position);

	protected abstract int getItemLeft(int position);

	protected abstract int getItemBottom(int position);

	protected abstract void measureItem(View child, int position, int columnSpec, int parentHeightSpec);

	/** The row of a position, counting a column's worth of positions a row. */
	protected abstract int getColumnIndex(int position);

	/** Before a relayout: each column keeps the top it had as the edge to start from. */
	protected abstract void resetColumns();

	/** After a relayout: the kept edges are cleared. */
	protected abstract void refreshColumns();

	protected abstract int getMinLeft();

	protected abstract int getMaxBottom();

	/** Called before a position is placed; a subclass picks its column here. */
	protected void placeItem(int position, boolean filldown) {
	}

	/** Called after filling; at the start of the list no gap is left above the first child. */
	protected void adjustColumnHeights(boolean fillDown) {
		// This applies only while the first item is showing. The gap runs from the top padding to
		// the highest child: with a padding of 10 and a top of 40 it is 30, and every child shifts
		// up by 30.
		int gap = getChildCount() == 0 || firstPosition != 0 ? 0 : getMinBottom() - padding.top;
		if (gap > 0)
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).offsetTopAndBottom(-gap);
	}

	public final void addHeaderView(View view) {
		headerViews.add(view);
	}

	public final void addFooterView(View view) {
		footerViews.add(view);
	}

	public final int getHeaderCount() {
		return headerViews.size();
	}

	/** Header and footer views span all columns. */
	final boolean isHeaderOrFooter(View child) {
		return ((LayoutParams) child.getLayoutParams()).viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter stays null; any other is wrapped, so the positions the base class sees
		// include the headers and footers.
		super.setAdapter(adapter == null ? null : new FixedViewsAdapter(adapter));
	}

	@Override
	final void layoutChildren() {
		itemCount = adapter.getCount();
		int childCount = getChildCount();
		// With new data no child can keep its position, so all of them become scrap; otherwise
		// each is kept as the active view of its position for obtainView to hand back.
		if (dataChanged) {
			for (int i = 0; i < childCount; i++)
				recycler.addScrapView(getChildAt(i));
		} else {
			recycler.fillActiveViews(childCount, firstPosition);
		}
		// A firstPosition past the end of new, shorter data restarts the fill at position 0.
		if (firstPosition < itemCount)
			resetColumns();
		else
			firstPosition = 0;
		// Children are detached rather than removed, so addChild can reattach the same views
		// without a full add.
		detachAllViewsFromParent();
		dataChanged = false;
		fillDown(firstPosition);
		refreshColumns();
		recycler.trimScrapViews();
	}

	@Override
	final void fillGap(boolean down) {
		if (down) {
			fillDown(firstPosition + getChildCount());
		} else {
			int position = firstPosition - 1;
			// Fills upward while the column top that getMaxBottom reports is still below the top
			// padding. Example: from firstPosition 5 it adds 4 and 3, stops with position at 2,
			// and firstPosition becomes 3.
			while (position >= 0 && getMaxBottom() > padding.top)
				makeAndAddView(position--, false);
			firstPosition = position + 1;
		}
		adjustColumnHeights(down);
	}

	private void fillDown(int position) {
		int end = getHeight() - padding.bottom;
		// Stops at the end of the data or once getMinLeft reaches the bottom padding line.
		while (position < itemCount && getMinLeft() < end)
			makeAndAddView(position++, true);
	}

	private void makeAndAddView(int position, boolean down) {
		// placeItem must run first so that the column hooks after it answer for this position's
		// column.
		placeItem(position, down);
		int left = getItemTop(position);
		int edge = down ? getItemLeft(position) : getItemBottom(position);
		View child = obtainView(position);
		addChild(child, down);
		int height = child.getLayoutParams().height;
		// The width offered is the list's full inner width, exactly; measureItem may narrow it to
		// a column. A height above 0 is exact, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) both
		// measure unbounded.
		measureItem(child, position,
				MeasureSpec.makeMeasureSpec(getMeasuredWidth() - padding.left - padding.right, MeasureSpec.EXACTLY),
				height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
		// When filling upward, the child ends at its column's top edge: an edge of 300 and a
		// height of 120 put its top at 180.
		int top = down ? edge : edge - child.getMeasuredHeight();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	/** The adapter's items between the header and the footer views. */
	private final class FixedViewsAdapter extends BaseAdapter {
		final ListAdapter items;

		FixedViewsAdapter(ListAdapter items) {
			this.items = items;
		}

		private View fixedView(int position) {
			// Positions run headers, then items, then footers. With 2 headers, 10 items and 1
			// footer, position 5 is item 3 and position 12 is footer 0; item positions return null
			// here.
			if (position < headerViews.size())
				return headerViews.get(position);
			int footer = position - headerViews.size() - items.getCount();
			return footer >= 0 ? footerViews.get(footer) : null;
		}

		@Override
		public int getCount() {
			return headerViews.size() + items.getCount() + footerViews.size();
		}

		@Override
		public Object getItem(int position) {
			View fixed = fixedView(position);
			return fixed != null ? fixed : items.getItem(position - headerViews.size());
		}

		@Override
		public long getItemId(int position) {
			return fixedView(position) != null ? -1 : items.getItemId(position - headerViews.size());
		}

		@Override
		public int getViewTypeCount() {
			return items.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return fixedView(position) != null ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: items.getItemViewType(position - headerViews.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View fixed = fixedView(position);
			return fixed != null ? fixed : items.getView(position - headerViews.size(), convertView, parent);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its changes reach the list's
			// observer directly.
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			items.unregisterDataSetObserver(observer);
		}
	}
}
