package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

/**
 * Tracks one column of MultiColumnListView. A child belongs to it when its left edge equals
 * columnLeft, and full-width children count toward every column.
 */
class ColumnTracker {
    int offset;
    /** The left edge of this column's views. */
    int columnLeft;
    final MultiColumnListView listView;

    private int topEdge;
    private int bottomEdge;
    private int columnIndex;

    /**
     * Only the index is set here. This class never assigns columnLeft or offset, so both stay 0
     * unless set from outside.
     */
    public ColumnTracker(final MultiColumnListView listView, final int column) {
        super();
        this.listView = listView;
        topEdge = 0;
        bottomEdge = 0;
        columnIndex = column;
    }

    public final int getColumnLeft() {
        return columnLeft;
    }

    /**
     * Offsets all positioned children of this column by the specified amount.
     *
     * @param offsetAmount Amount to offset by.
     */
    public final void offsetColumn(final int offsetAmount) {

        // A zero offset skips the loop over children.
        if (offsetAmount != 0) {
            final int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = listView.getChildAt(i);
                if (child.getLeft() == columnLeft || listView.isFullWidthView(child))
                    child.offsetTopAndBottom(offsetAmount);
            }
        }
    }

    public final int getOffset() {
        return offset;
    }

    public final int getColumnIndex() {
        return columnIndex;
    }

    /**
     *
     * @return The y-coordinate of the bottom of the list content area representing the bottom of
     *         this list column in that coordinate system, or the stored bottom edge if there are no
     *         items in this column.
     */
    public int findBottom() {
        final int numChildren = listView.getChildCount();
        // MIN_VALUE means no child matched, so the stored bottomEdge is returned instead.
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < numChildren; i++) {
            final View child = listView.getChildAt(i);
            if (child.getLeft() == columnLeft || listView.isFullWidthView(child))
                if (bottom < child.getBottom())
                    bottom = child.getBottom();
        }

        return bottom == Integer.MIN_VALUE ? bottomEdge : bottom;
    }

    /**
     * @return The y-coordinate of the top of the list content area representing the top of this
     *         list column in that coordinate system, or the stored top edge if there are no items
     *         in this column.
     */
    public int findTop() {
        final int numChildren = listView.getChildCount();
        // MAX_VALUE means no child matched, so the stored topEdge is returned instead.
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < numChildren; i++) {
            final View child = listView.getChildAt(i);
            if (child.getLeft() == columnLeft || listView.isFullWidthView(child)) {
                if (top > child.getTop())
                    top = child.getTop();
            }
        }

        return top == Integer.MAX_VALUE ? topEdge : top;
    }

    /**
     * Stores the current top in bottomEdge and zeroes topEdge. findBottom falls back to bottomEdge
     * for an empty column.
     */
    public final void updateEdges() {
        topEdge = 0;
        bottomEdge = findTop();
    }

    /**
     * Both fallback edges return to 0.
     */
    public final void clearEdges() {
        topEdge = 0;
        bottomEdge = 0;
    }
}
