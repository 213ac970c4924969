/*
 * Adds a header bar above the wrapped view and a footer bar below it, both zero tall, and grows
 * one of them with the drag. onInterceptTouchEvent decides, at the first move past the touch slop,
 * whether the gesture is a pull down at the top or a pull up at the bottom. onTouchEvent then
 * sizes the bar to half the finger's travel, and on release past barHeight sets refreshing or
 * loadingMore. While either is set, nothing is intercepted, so the content scrolls normally until
 * stopRefresh or stopLoadMore.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one list, grid or scroll view given in the layout. Pulled down at its top it refreshes,
 * pulled up at its bottom it loads more; the listener is told once the pull passes the height of
 * the header or footer, and the owner ends the state with stopRefresh or stopLoadMore.
 */
public class PullToRefreshView1 extends LinearLayout {

	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private final TextView header;
	private final TextView footer;
	/**
	 * A bar's full height, 50 dp in pixels (e.g. 100 px at density 2), which is also the pull
	 * needed to trigger.
	 */
	private final int barHeight;
	/**
	 * Moves shorter than this are no pull, so taps and small jitters reach the content.
	 */
	private final int touchSlop;
	private View content;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private String lastUpdateTime;
	private boolean refreshing;
	private boolean loadingMore;
	private int pull = IDLE;
	private float downY;

	public PullToRefreshView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context);
		footer = bar(context);
	}

	private static TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xff666666);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the bars are added: the first inflated child is the content, and after
		// this, index 0 is the header.
		content = getChildAt(0);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * This and the other header, footer and Complete methods are aliases of the same calls.
	 */
	public void setOnHeaderRefreshListener(OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnFooterRefreshListener(OnLoadMoreListener listener) {
		setOnLoadMoreListener(listener);
	}

	public void setLastUpdateTime(String time) {
		lastUpdateTime = time;
	}

	/** Shows the refreshing header and tells the listener, as a full pull would. */
	public void startRefresh() {
		// refreshing blocks new pulls until stopRefresh; this works with no listener set too.
		refreshing = true;
		setBar(header, barHeight, "正在刷新...");
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		setBar(header, 0, "");
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void onHeaderRefreshComplete() {
		stopRefresh();
	}

	public void stopLoadMore() {
		loadingMore = false;
		setBar(footer, 0, "");
	}

	public void onLoadMoreComplete() {
		stopLoadMore();
	}

	public void onFooterRefreshComplete() {
		stopLoadMore();
	}

	private void setBar(TextView bar, int height, String text) {
		// The update time line is added only to a header being shown, never to the footer or when
		// hiding.
		if (bar == header && lastUpdateTime != null && height > 0)
			text = text + "\n最后更新: " + lastUpdateTime;
		bar.setText(text);
		// Changing the height in the existing LayoutParams and requesting layout is what shows,
		// grows or hides the bar.
		bar.getLayoutParams().height = height;
		bar.requestLayout();
	}

	private boolean atTop() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// A list is at its top when it is empty, or when row 0 is visible and not scrolled
			// above the padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Other views use scrollY, and missing content counts as being at the top.
		return content == null || content.getScrollY() <= 0;
	}

	private boolean atBottom() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getChildCount();
			// At the bottom when the last item is visible and its bottom is inside the padding.
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		// canScrollVertically(1) is false once the view cannot scroll further down.
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh or a load, all gestures go to the content.
		if (refreshing || loadingMore)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downY is also the origin for the bar height in onTouchEvent.
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// A direction needs its listener and the right edge, e.g. with slop 16, a move of dy
			// 20 at the top becomes PULL_DOWN.
			if (dy > touchSlop && refreshListener != null && atTop())
				pull = PULL_DOWN;
			else if (dy < -touchSlop && loadMoreListener != null && atBottom())
				pull = PULL_UP;
			// Returning true takes the gesture from the content, and the rest of its events then
			// go to onTouchEvent.
			return pull != IDLE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an intercepted pull, events are declined and left to the view's parents.
		if (pull == IDLE)
			return false;
		// Half the finger's travel: 240 px of travel shows 120 px of bar, enough to trigger when
		// barHeight is 100.
		int distance = (int) Math.abs(event.getY() - downY) / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pull == PULL_DOWN)
				setBar(header, distance, distance >= barHeight ? "松开刷新" : "下拉刷新");
			else
				setBar(footer, distance, distance >= barHeight ? "松开加载更多" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift past barHeight triggers; a cancel or a short pull hides the bar.
			boolean released = event.getAction() == MotionEvent.ACTION_UP && distance >= barHeight;
			if (pull == PULL_DOWN) {
				if (released)
					startRefresh();
				else
					stopRefresh();
			} else if (released) {
				// loadMoreListener was non-null when PULL_UP was chosen; the footer stays full
				// height until stopLoadMore.
				loadingMore = true;
				setBar(footer, barHeight, "正在加载...");
				loadMoreListener.onLoadMore();
			} else {
				stopLoadMore();
			}
			// Resets the state, so the next gesture decides its direction afresh.
			pull = IDLE;
			return true;
		}
		return true;
	}
}
