/*
 * Lays list items out in several side-by-side columns, using PLA_ListView's layout hooks.
 * readAttributes picks the column count from the window's orientation and creates one
 * ColumnTracker per column, plus a full-width tracker for headers and footers. Each item position
 * is given a column once and remembered in columnByPosition; measuring, left offsets and top and
 * bottom lookups all read that map. onMeasure sets each column's width and left edge, so it must
 * run before items are measured.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.rentenia.res.Styleable;

/**
 * A list view that lays out its items in several columns.
 */
public class MultiColumnListView extends PLA_ListView {

	private ColumnTracker[] columns = null;
	private int columnCount = 2;
	private ColumnTracker headerColumn = null;
	private int columnWidth;
	/**
	 * Maps an item position to its column index. A missing entry reads as -1, meaning not yet
	 * assigned.
	 */
	private SparseIntArray columnByPosition = new SparseIntArray();
	private int horizontalPadding = 0;
	private int verticalPadding = 0;
	private Rect displayFrame = new Rect();

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
	}

    private void readAttributes(AttributeSet attrs) {
		// The window frame decides orientation: a 1280x720 frame counts as landscape, a 720x1280
		// frame as portrait.
		getWindowVisibleDisplayFrame(displayFrame);

		if (attrs == null) {
			columnCount = 2;
		} else {
			TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.multiColumnListView);
			// Attribute index 1 is the landscape count (default 3) and index 0 the portrait count
			// (default 2). A value of -1 means unset and falls through to the next choice.
			int landscapeColumnCount = a.getInteger(1, 3);
			int portraitColumnCount = a.getInteger(0, 2);
			boolean landscape = displayFrame.width() > displayFrame
					.height();

			if (landscape && landscapeColumnCount != -1) {
				columnCount = landscapeColumnCount;
			} else {
				if (portraitColumnCount != -1) {
					columnCount = portraitColumnCount;
				} else {
					columnCount = 2;
				}
			}

			horizontalPadding = a.getDimensionPixelSize(2, 0);
			verticalPadding = a.getDimensionPixelSize(3, 0);

			a.recycle();
		}

		columns = new ColumnTracker[columnCount];

		for (int i = 0; i < columnCount; i++)
			columns[i] = new ColumnTracker(this, i);

		// Header and footer items are placed with this tracker instead of a column.
		headerColumn = new ListViewColumnTracker(this);
	}

	/**
	 * Whether the item at the given position is a header or footer (view type -2).
	 */
	private boolean isHeaderItem(int pos) {
	    return adapter.getItemViewType(pos) == -2;
	}

	@Override
	protected final int rowOf(int pos) {
		// Row number by integer division: with 2 columns, position 5 is in row 2.
		return pos / columnCount;
	}

	@Override
	protected final void updateAllEdges() {
    	for (ColumnTracker tracker : columns)
    		tracker.updateEdges();
	}

	@Override
	protected final void assignColumn(int position, boolean append) {
		super.assignColumn(position, append);
		
		if (!isHeaderItem(position)) {
			ColumnTracker ct;
			// A position placed before keeps its column, so items stay in the same column when
			// laid out again.
			int column = columnByPosition.get(position, -1);
			
			if (column != -1)
				ct = columns[column];
			else {
				// The first columnCount items after the headers fill the columns left to right.
				// With one header and 2 columns, position 1 goes to column 0 and position 2 to
				// column 1.
				column = position - getHeaderViewsCount();
				column = Math.max(0, Math.max(0, column));
				
				if (column < columnCount)
					ct = columns[column];
				else {
					// When adding below, the column with the smallest findBottom gets the item, so
					// the shortest column grows next.
					if (append) {
						ct = columns[0];
    		    		for (ColumnTracker tracker : columns)
    		    			if (ct.findBottom() > tracker.findBottom())
    		    				ct = tracker;		    				
					}
					else {
						// When adding above, the column with the smallest findTop value is chosen.
						ct = columns[0];
    		    		for (ColumnTracker tracker : columns)
    		    			if (ct.findTop() > tracker.findTop())
    		    				ct = tracker;
					}
				}
			}

			columnByPosition.append(position, ct.getColumnIndex());
		}
	}

	@Override
	protected final void measureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
		// Full-width views keep the list's own specs. Other views get an exact width equal to
		// their column's offset, which onMeasure sets to columnWidth; an unassigned position gets
		// width 0.
		if (isFullWidthView(child))
			child.measure(widthMeasureSpec, heightMeasureSpec);
		else {
			int column = columnByPosition.get(position, -1);
			int width = (column == -1) ? 0 : columns[column].getOffset();
			
			child.measure(MeasureSpec.EXACTLY | width, heightMeasureSpec);
		}
	}	

	@Override
    protected final void adjustEdges(boolean down) {

		// Make sure we are on top when we hit the top
    	int firstPosition = Math.max(0, firstVisibleIndex - getHeaderViewsCount());
  	    
    	// When scrolling up with the first data item at the top, every column is shifted so its
    	// top matches column 0's, which leaves an even top edge.
    	if (!down && (firstPosition == 0)) {
    	    int edge = columns[0].findTop();
    		for (ColumnTracker tracker : columns) {
    			int offset = edge - tracker.findTop();
    			tracker.offsetColumn(offset);
    		}
    	}
    	
    	super.adjustEdges(down);
    }

	@Override
	protected final int getItemLeft(int pos) {
		int result = 0;
		
		if (isHeaderItem(pos))
			result = headerColumn.getColumnLeft();
		else {
			int column = columnByPosition.get(pos, -1);
			
			if (column != -1)
				result = columns[column].getColumnLeft();
		}
				
		return result;
	}

	@Override
	protected final void clearAllEdges() {
    	for (ColumnTracker tracker : columns)
    		tracker.clearEdges();		
	}		

	@Override
	protected final int getMinBottom() {
		int result = Integer.MAX_VALUE;
		
		for (ColumnTracker tracker : columns) {
			int bottom = tracker.findBottom();
			
			if (result > bottom)
				result = bottom;
		}

		return result;
	}

	@Override
	protected final int getItemBottom(int pos) {
		int result;

		if (isHeaderItem(pos))
			result = headerColumn.findBottom();
		else {
			// An unassigned position falls back to the smallest bottom across the columns.
			int column = columnByPosition.get(pos, -1);
			
			if (column != -1)
				result = columns[column].findBottom();		
			else
				result = getMinBottom();
		}
				
		return result;
	}

	@Override
	protected final int getMaxTop() {
		int result = Integer.MIN_VALUE;
		
		for (ColumnTracker tracker : columns) {
			int top = tracker.findTop();
			
			if (result < top)
				result = top;
		}

		return result;
	}

	@Override
	protected final int getItemTop(int pos) {
		int result;

		if (isHeaderItem(pos))
			result = headerColumn.findTop();
		else {
			// An unassigned position falls back to the largest top across the columns.
			int column = columnByPosition.get(pos, -1);
			
			if (column != -1)
				result = columns[column].findTop();
			else
				result = getMaxTop();
		}
				
		return result;
	}

	@Override
	protected final int getMaxBottom() {
		int result = Integer.MIN_VALUE;
		
		for (ColumnTracker tracker : columns) {
			int bottom = tracker.findBottom();
			
			if (result < bottom)
				result = bottom;
		}

		return result;
	}

	@Override
	protected final int getMinTop() {
		int result = Integer.MAX_VALUE;
		
		for (ColumnTracker tracker : columns) {
			int top = tracker.findTop();
			
			if (result > top)
				result = top;
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Split the available width evenly among the columns
		columnWidth = (getMeasuredWidth() - padding.left - padding.right - horizontalPadding - verticalPadding) / columnCount;

		// Column i starts at padding.left + horizontalPadding + i * columnWidth. With left padding
		// 0, horizontalPadding 10 and columnWidth 200, column 1 starts at 210.
		for (int i = 0; i < columnCount; i++) {
			columns[i].offset = columnWidth;
			columns[i].columnLeft = padding.left + horizontalPadding + i * columnWidth;
		}

		// The header tracker starts at the left padding and takes the full measured width.
		headerColumn.columnLeft = padding.left;
		headerColumn.offset = getMeasuredWidth();
	}
}
