/*
 * Click listener that asks the given multi-column list view to start loading more items whenever
 * the bound view is tapped.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

final class ListViewClickListener implements View.OnClickListener
{
    final AbMultiColumnListView listView;

    ListViewClickListener(AbMultiColumnListView pListView)
    {
        listView = pListView;
    }

    public final void onClick(View v)
    {
        listView.startLoadMore();
    }
}
