package com.rentenia.bmhshuihulu.aiba;

/**
 * A special {@link ColumnTracker} that dynamically queries the {@link MultiColumnListView} for the
 * top and bottom of the list instead of hanging onto an assigned value.
 */
final class ListViewColumnTracker
        extends ColumnTracker {
    public ListViewColumnTracker(final MultiColumnListView list) {
        super(list, Integer.MAX_VALUE);
    }

    /**
     * Ignores columnLeft and the stored edges, and asks the list for its overall bottom.
     */
    @Override
    public final int findBottom() {
        return listView.findListBottom();
    }

    @Override
    public final int findTop() {
        // Ignores columnLeft and the stored edges, and asks the list for its overall top.
        return listView.findListTop();
    }
}
