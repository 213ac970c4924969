/*
 * Holds the adapter and the shared scroll and touch fields, plus small helpers: static resets that
 * take the list as an argument, cancelling a pending tap and looking up the pressed position.
 * Subclasses supply the list's top and bottom and the actual scrolling.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base of the Pinterest-like list (MultiColumnListView extends PLA_ListView extends this): the
 * adapter and the touch and scroll state its runnables share. Nothing in the app shows one yet, so
 * it holds only what those classes use and lays out no rows itself.
 */
public abstract class PLA_AbsListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;

	/** -1 idle, 0 down, 1 tap, 2 long press, 4 fling. */
	int touchMode = -1;
	/**
	 * Read once, in setAdapter; 0 when there is no adapter.
	 */
	int adapterCount;
	int firstPosition;
	int scrollPosition;
	int scrollEdge;
	int pressedPosition = -1;
	boolean cacheDirty;
	boolean isTouchBlocked;
	Runnable pendingRunnable;
	Drawable selector;

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapterCount = adapter == null ? 0 : adapter.getCount();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	static void clearScrollState(PLA_AbsListView listView) {
		listView.scrollPosition = 0;
		listView.scrollEdge = 0;
	}

	@SuppressWarnings("deprecation")
	static void clearChildCache(PLA_AbsListView listView) {
		listView.setChildrenDrawnWithCacheEnabled(false);
	}

	@SuppressWarnings("deprecation")
	static void clearDrawingCache(PLA_AbsListView listView) {
		listView.setChildrenDrawingCacheEnabled(false);
	}

	void scrollToOffset(int offset) {
		// Moves the view's own content offset rather than the children, unlike scrollListBy.
		scrollTo(0, offset);
	}

	int getFlingVelocity(int velocity) {
		// Passes the velocity through unchanged; a subclass may override it.
		return velocity;
	}

	void cancelPendingTap() {
		// Only the runnable held in pendingRunnable is removed; the field keeps its value.
		if (pendingRunnable != null)
			removeCallbacks(pendingRunnable);
	}

	void setPressedItem(View child) {
		// The child's index plus firstPosition: firstPosition 10 and the third child give 12, and
		// a view that is not a child gives firstPosition - 1.
		pressedPosition = firstPosition + indexOfChild(child);
	}

	abstract int findListTop();

	abstract int findListBottom();

	/** Moves the rows by the distance; true when the list's top or bottom is reached. */
	abstract boolean scrollListBy(int distance, int incrementalDistance);
}
