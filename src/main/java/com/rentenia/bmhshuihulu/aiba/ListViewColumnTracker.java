package com.rentenia.bmhshuihulu.aiba;

/**
 * A special {@link ColumnTracker} that dynamically queries the {@link MultiColumnListView} for the
 * top and bottom of the list instead of hanging onto an assigned value.
 */
final class ListViewColumnTracker
        extends ColumnTracker {
    final MultiColumnListView listView2;

    public ListViewColumnTracker(final MultiColumnListView list) {
        super(list, Integer.MAX_VALUE);
        listView2 = list;
    }

    /**
     * Ignores columnLeft and the stored edges, and asks the list for its overall bottom.
     */
    @Override
    public final int findBottom() {
        return listView2.findListBottom();
    }

    @Override
    public final int findTop() {
        // Ignores columnLeft and the stored edges, and asks the list for its overall top.
        return listView2.findListTop();
    }
}
