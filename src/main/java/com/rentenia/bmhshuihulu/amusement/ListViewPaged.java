/*
 * A ListView that asks an OnPageLoadListener for the next page when the user scrolls to the last
 * item, showing a footer while the load runs. onScroll sets loading, records the item count and
 * adds the footer. The owner must then call onLoadFinished, which removes the footer and sets
 * hasMore by checking whether the count grew. Because pageSize is 0 until setPageSize is called
 * and onScroll divides by it, setPageSize and setOnPageLoadListener must be called before the list
 * can reach its end.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentenia.aibajiaoyou.R;

/**
 * footer 变化
 */
public class ListViewPaged extends ListView implements AbsListView.OnScrollListener {
    private int totalPages = 0;
    private int pageSize = 0;
    private boolean canLoadMore = true;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * The first onLoadFinished call only clears this flag, leaving loading and the footer
     * unchanged.
     */
    private boolean skipFirstCheck = true;
    private int lastItemCount = 0;
    private View footerView;
    private OnPageLoadListener loadListener;
    private LayoutInflater inflater;

    public ListViewPaged(Context context) {
        super(context);
        init(context);
    }

    public ListViewPaged(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewPaged(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.footer_paged_listview, null);
        this.setOnScrollListener(this);
    }

    public final void setPageSize() {
        pageSize = 10;
    }

    /**
     * 加载监听
     *
     * @param loadListener
     */
    public final void setOnPageLoadListener(OnPageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 加载完毕
     */
    public final void onLoadFinished() {
        if (skipFirstCheck) {
            skipFirstCheck = false;
        } else {
            loading = false;
            if (getFooterViewsCount() > 0) {
                this.removeFooterView(footerView);
            }

            // The count is recorded before the footer is added and compared after it is removed,
            // so the footer does not skew the result. For example, 20 items before and 20 after
            // sets hasMore to false.
            hasMore = getAdapter().getCount() != lastItemCount ? true : false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        totalItemCount -= getHeaderViewsCount();

        if (!loading && canLoadMore && hasMore) {
            // Triggers when the last visible position is the last item after headers are
            // subtracted.
            if (visibleItemCount != 0 && view.getLastVisiblePosition() + 1 == totalItemCount) {
                loading = true;
                lastItemCount = getAdapter().getCount();
                addFooterView(footerView);
                // Ceiling division: for example, 25 items with pageSize 10 gives 3 pages.
                totalPages = totalItemCount % pageSize == 0 ? totalItemCount / pageSize : totalItemCount / pageSize + 1;
                loadListener.onPageLoad();
                Log.d("ListViewPaged", "onScroll + LoadingMao :  getLastVisiblePosition " + view.getLastVisiblePosition() + " totalItemCount :" + totalItemCount);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adding the footer before the adapter is set makes the list wrap the adapter so footers
        // can be added later. Removing it right away means it only appears while a page is
        // loading.
        addFooterView(footerView);
        super.setAdapter(adapter);
        this.removeFooterView(footerView);
    }
}
