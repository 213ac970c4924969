/*
 * Measure records the padding, layout hands off to layoutChildren, and drags and flings both move
 * content through scrollListBy. scrollListBy shifts the children, scraps those out of sight and
 * calls fillGap. Views come from the adapter through obtainView, leave through scrapChildren into
 * the RecycleBin, and obtainView draws on that bin again. A ScrollListener hears state changes
 * and, after each layout or scroll, the first position, the child count and the item count.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * The base of the waterfall list: an AdapterView whose children a subclass lays out and fills in
 * (layoutChildren, fillGap), moved by a finger or a fling. Children that scroll out go to the
 * RecycleBin for reuse; after a relayout without new data each position keeps its view.
 */
public abstract class AbMultiColumnBaseAbsListView extends AdapterView<ListAdapter> {

	/** A child's layout params, holding the adapter's view type of its position. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Set again every time the view is obtained, because a reused view may now show a position
		 * of another type.
		 */
		int viewType;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	ListAdapter adapter;
	/** The list's padding, read at each measure. */
	Rect padding = new Rect();
	final RecycleBin recycler = new RecycleBin(this);
	/** The adapter position of the first child. */
	int firstPosition;
	int itemCount;
	/**
	 * Raised by the observer, by setAdapter or by a size change, and cleared by layoutChildren.
	 */
	boolean dataChanged;
	private ScrollListener scrollListener;
	/**
	 * 0 idle, 1 dragging, 2 flinging.
	 */
	private int scrollState;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// requestLayout leads to onLayout and so to layoutChildren, which reads the flag.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private final Scroller scroller;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private boolean dragging;
	private int lastFlingY;
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// The scroller starts at 0, so each step moves by the difference from the last
				// position read.
				int delta = y - lastFlingY;
				lastFlingY = y;
				// While no end is reached, the next step is posted for the next frame; reaching an
				// end cuts the fling short.
				if (!scrollListBy(delta)) {
					postOnAnimation(this);
					return;
				}
				scroller.forceFinished(true);
			}
			setScrollState(0);
		}
	};

	public AbMultiColumnBaseAbsListView(Context context) {
		this(context, null);
	}

	public AbMultiColumnBaseAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Lays out the children from firstPosition down, after a new measure or new data. */
	abstract void layoutChildren();

	/** Fills the space scrolling opened: below the last child when down, else above the first. */
	abstract void fillGap(boolean down);

	/** The top of the highest child. */
	protected abstract int getMinBottom();

	/** The bottom of the lowest child. */
	protected abstract int getMaxLeft();

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter must stop notifying this list before the new one takes its place.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		removeAllViewsInLayout();
		this.adapter = adapter;
		firstPosition = 0;
		dataChanged = true;
		if (adapter != null) {
			recycler.setViewTypeCount(adapter.getViewTypeCount());
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public final int getFirstItemPosition() {
		return firstPosition;
	}

	public final int getLastItemPosition() {
		return firstPosition + getChildCount() - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Padding is copied here so that layout and scrolling read fields; a padding change takes
		// effect at the next measure.
		padding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// New sizes move the columns, so every child is placed anew.
		if (changed)
			dataChanged = true;
		if (adapter != null)
			layoutChildren();
		reportScroll();
	}

	/**
	 * The view of a position: the one it had before the relayout, else the adapter's, given a
	 * scrapped view of its type to reuse.
	 */
	final View obtainView(int position) {
		// Active views are the ones layoutChildren handed to the RecycleBin when the data was
		// unchanged.
		View child = recycler.getActiveView(position);
		if (child == null) {
			View scrap = recycler.getScrapView(position);
			child = adapter.getView(position, scrap, this);
			// A scrap view the adapter did not reuse is still detached from this list and has to
			// be removed for good.
			if (scrap != null && child != scrap)
				removeDetachedView(scrap, false);
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (!(params instanceof LayoutParams)) {
			// Other params are swapped for the list's own, keeping width and height; a child
			// without params fills the width and wraps its height.
			params = params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: new LayoutParams(params.width, params.height);
			child.setLayoutParams(params);
		}
		((LayoutParams) params).viewType = adapter.getItemViewType(position);
		return child;
	}

	/** Adds a child at the end or the start; a view detached by the list before is attached again. */
	final void addChild(View child, boolean atEnd) {
		int index = atEnd ? -1 : 0;
		// A view detached by detachViewsFromParent has no parent but is still attached to the
		// window, so it is reattached and told its temporary detach is over instead of being added
		// anew.
		if (child.getParent() == null && child.isAttachedToWindow()) {
			attachViewToParent(child, index, child.getLayoutParams());
			child.dispatchFinishTemporaryDetach();
		} else {
			// The true flag keeps this add from requesting another layout during the current one.
			addViewInLayout(child, index, child.getLayoutParams(), true);
		}
	}

	/** Detaches the children from start on, count of them, keeping them for reuse. */
	final void scrapChildren(int start, int count) {
		for (int i = start; i < start + count; i++)
			recycler.addScrapView(getChildAt(i));
		detachViewsFromParent(start, count);
	}

	/**
	 * Moves the children by delta (down when positive) within the ends of the list, recycles those
	 * moved out of sight and fills the gap. True when an end stopped it.
	 */
	final boolean scrollListBy(int delta) {
		int childCount = getChildCount();
		if (childCount == 0)
			return true;
		int listTop = padding.top;
		int listBottom = getHeight() - padding.bottom;
		// The step is held below the inner height: with no padding and a height of 800 it stays
		// within ±799.
		delta = Math.max(-(listBottom - listTop - 1), Math.min(listBottom - listTop - 1, delta));
		boolean atEnd = false;
		// At the first item, the content may only come down to the top padding. With a top padding
		// of 0, a highest child at -30 and a delta of 50, the delta becomes 30 and the end is
		// reached.
		if (delta > 0 && firstPosition == 0 && getMinBottom() + delta > listTop) {
			delta = Math.max(0, listTop - getMinBottom());
			atEnd = true;
		} else if (delta < 0 && firstPosition + childCount >= itemCount && getMaxLeft() + delta < listBottom) {
			delta = Math.min(0, listBottom - getMaxLeft());
			atEnd = true;
		}
		if (delta != 0) {
			for (int i = 0; i < childCount; i++)
				getChildAt(i).offsetTopAndBottom(delta);
			if (delta < 0) {
				int count = 0;
				// When moving up, leading children wholly above the top go to scrap and
				// firstPosition grows by their number; at least one child always stays.
				while (count < childCount - 1 && getChildAt(count).getBottom() < listTop)
					count++;
				scrapChildren(0, count);
				firstPosition += count;
			} else {
				int start = childCount;
				while (start > 1 && getChildAt(start - 1).getTop() > listBottom)
					start--;
				scrapChildren(start, childCount - start);
			}
			// A negative delta opens room at the bottom, so the fill goes downward.
			fillGap(delta < 0);
			invalidate();
			reportScroll();
		}
		// The result can be true with a delta of 0, which a fling reads as its end.
		return atEnd;
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (scrollListener != null)
				scrollListener.onScrollStateChanged(this, state);
		}
	}

	final void reportScroll() {
		if (scrollListener != null)
			scrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			// A touch stops a fling, and then it is the list's.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop the gesture becomes a drag and the start point moves here, so
			// onTouchEvent does not jump by the slop.
			if (!dragging && Math.abs(ev.getY() - lastTouchY) > touchSlop) {
				dragging = true;
				lastTouchY = ev.getY();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (ev.getY() - lastTouchY);
			if (!dragging && Math.abs(delta) > touchSlop)
				dragging = true;
			if (dragging && delta != 0) {
				// Only whole pixels are taken off, so fractions carry to the next move: a last y
				// of 100.0 and a new y of 103.7 scroll 3 and leave the last y at 103.0.
				lastTouchY += delta;
				setScrollState(1);
				scrollListBy(delta);
			}
			break;
		default:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fling needs a drag that ended with the finger lifting faster than the system
			// minimum; a cancel or a slow lift just goes idle.
			if (dragging && ev.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minimumVelocity) {
				lastFlingY = 0;
				// Starting at 0 with unbounded y lets the scroller run until its speed is spent;
				// scrollListBy, not the scroller, stops the list at its ends.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				setScrollState(2);
				postOnAnimation(flingStep);
			} else {
				setScrollState(0);
			}
			dragging = false;
			break;
		}
		return true;
	}

	// The RecycleBin drops views it no longer keeps from this package.
	@Override
	protected void removeDetachedView(View child, boolean animate) {
		super.removeDetachedView(child, animate);
	}

	// WindowFocusWatcher counts the list's window attachments from this package.
	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}
}
