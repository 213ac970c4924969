/*
 * Lays out adapter items in equal-width columns, plus one full-width bounds object for header and
 * footer rows. onMeasure splits the measured width, minus padding and gaps, into columnCount
 * slices and writes each slice's width and left offset into the ColumnBounds objects. The parent
 * then calls placeItem, measureItem and the getItem* callbacks for each position. placeItem
 * records a column for each non-footer position in columnAssignment, and the later lookups read
 * that column's edges, so a position gets fallback values until placeItem has run for it. The
 * min/max helpers scan every column so the parent can pick where to fill next.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;

public class AbMultiColumnBaseListView extends AbMultiColumnAbsListView {

    /**
     * Set to 2 on both constructor paths; it sizes the columns array and is the divisor for the
     * column width in onMeasure.
     */
    private int columnCount = 2;

    /**
     * Width of one column slice, recomputed on every onMeasure.
     */
    private int columnWidth;

    /**
     * One bounds object per column, built in initColumns, so it is non-null once construction
     * ends.
     */
    private ColumnBounds[] columns = null;

    /**
     * Bounds for positions whose view type is header-or-footer; onMeasure makes it start at the
     * left padding and span the full measured width.
     */
    private ColumnBounds footerColumn = null;

    /**
     * Maps an adapter position to the value stored for it by placeItem; each lookup passes -1 as
     * the default, meaning no column yet, and the getters then fall back.
     */
    private SparseIntArray columnAssignment = new SparseIntArray();

    /**
     * Gap and padding are subtracted before the width is divided; both gaps are 0 after
     * initColumns.
     */
    private int leftGap = 0;

    private int rightGap = 0;
    
    /**
     * Receives the window's visible display frame during initColumns.
     */
    private Rect displayFrame = new Rect();
    
    public AbMultiColumnBaseListView(Context context) {
        super(context);
        initColumns(null);
    }

    public AbMultiColumnBaseListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initColumns(attributeSet);
    }

    private void initColumns(AttributeSet attributeSet) {
        getWindowVisibleDisplayFrame(displayFrame);
        if (attributeSet == null) {
            columnCount = 2;
        } else {
            displayFrame.width();
            displayFrame.height();
            columnCount = 2;
            leftGap = 0;
            rightGap = 0;
        }
        // Built only after columnCount is settled; each column's width and left stay unset until
        // the first onMeasure.
        columns = new ColumnBounds[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = new ColumnBounds(this, i);
        }

        footerColumn = new ListColumnBounds(this);
    }

    /**
     * Needs adapter to be set, since it asks the adapter for the position's view type.
     */
    private boolean isFooterItem(int position) {
        return adapter.getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    protected final int getItemTop(int position) {
        int localItemTop;
        if (isFooterItem(position)) {
            localItemTop = footerColumn.getColumnLeft();
        } else {
            // A position placeItem has not yet seen gets 0 here instead of a column value.
            int columnIndex = columnAssignment.get(position, -1);
            localItemTop = columnIndex == -1 ? 0 : columns[columnIndex].getColumnLeft();
        }
        return localItemTop;
    }

    @Override
    protected final void placeItem(int position, boolean filldown) {
        // The parent places the item first, then its column is recorded; footer positions get no
        // entry because their lookups use footerColumn.
        super.placeItem(position, filldown);
        if (!isFooterItem(position)) {
            ColumnBounds columnBounds = null;
            int columnIndex = columnAssignment.get(position, -1);
            if (columnIndex != -1) {
                columnBounds = columns[columnIndex];
            } else {
                // For an unrecorded position, its index after the headers is tried as a column:
                // with 2 columns and 1 header, position 1 gives column 0 and position 2 gives
                // column 1, so the first row fills left to right.
                int probableColumnIndex = Math.max(0,
                        Math.max(0, position - getHeaderCount()));
                if (probableColumnIndex < columnCount) {
                    columnBounds = columns[probableColumnIndex];
                } else {
                    // Past the first row, filling down picks the column with the smallest
                    // getBottomEdge, and filling up picks the one with the smallest getTopEdge.
                    // The comparison is strict, so ties keep the lower index: bottoms 300 and 250
                    // choose column 1, while 250 and 250 choose column 0.
                    if (filldown) {
                        columnBounds = columns[0];
                        for (ColumnBounds cb : columns) {
                            if (columnBounds.getBottomEdge() > cb.getBottomEdge()) {
                                columnBounds = cb;
                            }
                        }
                    } else {
                        columnBounds = columns[0];
                        for (ColumnBounds cb : columns) {
                            if (columnBounds.getTopEdge() > cb.getTopEdge()) {
                                columnBounds = cb;
                            }
                        }
                    }
                }
            }
            // SparseIntArray.append falls back to put when keys arrive out of order, so placing a
            // position again replaces its entry.
            columnAssignment.append(position, columnBounds.getDefaultBoundary());
        }
    }

    @Override
    protected final void measureItem(View child, int position, int columnSpec, int parentHeightSpec) {
        // Header and footer views take the caller's column spec unchanged.
        if (isHeaderOrFooter(child)) {
        	child.measure(columnSpec, parentHeightSpec);
        } else {
            int startLocation = 0;
            int columnIndex = columnAssignment.get(position, -1);
            if (columnIndex != -1) {
            	startLocation = columns[columnIndex].getFirstPosition();
            }
            // Other items get an exact width (0x40000000 is the MeasureSpec EXACTLY mode) equal to
            // their column's firstPosition, which onMeasure sets to columnWidth. An unrecorded
            // position is measured exactly 0 wide.
            child.measure(startLocation | 0x40000000, parentHeightSpec);
        }
    }

    @Override
    protected final int getItemLeft(int position) {
        int col;
        if (isFooterItem(position)) {
            col = footerColumn.getBottomEdge();
        } else {
            int columnIndex = columnAssignment.get(position, -1);
            // Unrecorded positions fall back to the smallest bottom edge across all columns.
            col = columnIndex == -1 ? getMinLeft() : columns[columnIndex].getBottomEdge();
        }
        return col;
    }

    @Override
    protected final void adjustColumnHeights(boolean fillDown) {
        int actualTop = -1;
        // Despite its name, this holds the first item position, so the alignment below runs only
        // when filling upward with position 0 at the top.
        int childCount = getFirstItemPosition();
        if (!fillDown && childCount == 0) {
            // Each column's children are offset by column 0's top edge minus that column's own:
            // tops of 10 and 40 give offsets of 0 and -30.
            actualTop = columns[0].getTopEdge();
            for (ColumnBounds colBounds : columns) {
                int colBottom = colBounds.getTopEdge();
                colBounds.offsetChildren(actualTop - colBottom);
            }
        }
        // The parent's adjustment runs after the columns have been aligned.
        super.adjustColumnHeights(fillDown);
    }

    @Override
    protected final int getItemBottom(int position) {
        int columnHeight;
        if (isFooterItem(position)) {
            columnHeight = footerColumn.getTopEdge();
        } else {
            int columnIndex = columnAssignment.get(position, -1);
            // Unrecorded positions fall back to the largest top edge across all columns.
            columnHeight = columnIndex == -1 ? getMaxBottom() : columns[columnIndex].getTopEdge();
        }
        return columnHeight;
    }

    @Override
    protected final int getColumnIndex(int position) {
        // Integer division gives the row: with 2 columns, positions 4 and 5 both return 2. This
        // does not consult columnAssignment.
        return position / columnCount;
    }

    @Override
    protected final void resetColumns() {
        for (ColumnBounds crap : columns) {
            crap.saveTopEdge();
        }
    }

    @Override
    protected final void refreshColumns() {
        for (ColumnBounds columnBounds : columns) {
            columnBounds.resetSavedEdges();
        }
    }
    
    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a measured width of 720 with 20 padding on each side and no gaps gives (720 -
        // 40) / 2 = 340; integer division drops any leftover pixel.
        columnWidth = (getMeasuredWidth() - padding.left
        		- padding.right - leftGap - rightGap) / columnCount;
        for (int i = 0; i < columnCount; i++) {
            columns[i].firstPosition = columnWidth;
            // Columns sit side by side; with the numbers above, their lefts are 20 and 360.
            columns[i].columnLeft = padding.left + leftGap + columnWidth * i;
        }

        footerColumn.columnLeft = padding.left;
        footerColumn.firstPosition = getMeasuredWidth();
    }

	@Override
	protected final int getMinBottom() {
		// Starts at Integer.MAX_VALUE so the first column replaces it; returns the smallest
		// getTopEdge.
		int min = 0x7fffffff;
        for (ColumnBounds tempColumnBounds : columns) {
            int columnHeight = tempColumnBounds.getTopEdge();
            if (min > columnHeight) {
                min = columnHeight;
            }
        }
        return min;
    }

	@Override
	protected final int getMaxBottom() {
	    // Starts at Integer.MIN_VALUE; returns the largest getTopEdge.
	    int max = 0x80000000;
	    for (ColumnBounds columnBounds : columns) {
	        int columnHeight = columnBounds.getTopEdge();
	        if (max < columnHeight) {
	            max = columnHeight;
	        }
	    }
	    return max;
    }

	@Override
	protected final int getMinLeft() {
		// Same scan as getMinBottom, but over getBottomEdge.
		int min = 0x7fffffff;
        for (ColumnBounds tempColumnBounds : columns) {
            int columnHeight = tempColumnBounds.getBottomEdge();
            if (min > columnHeight) {
                min = columnHeight;
            }
        }
        return min;
    }

	@Override
	protected final int getMaxLeft() {
		// Largest getBottomEdge across all columns.
		int max = 0x80000000;
        for (ColumnBounds columnBounds : columns) {
            int columnHeight = columnBounds.getBottomEdge();
            if (max < columnHeight) {
                max = columnHeight;
            }
        }
        return max;
    }

}
