/*
 * Lays its children out in one horizontal row, each the view's full size, and shows one at a time
 * by scrolling; page turns are Scroller animations applied in computeScroll. Touches feed a
 * GestureDetector with ImageScrollGestureListener, and when a finger lifts with no animation
 * running, the view snaps to the nearest page. currentIndex holds the target page, and onLayout
 * scrolls to it, so a size change keeps the same page.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as the view: a fling turns one page (round from the last to the
 * first), a drag moves them and snaps to the nearest page when let go, a tap goes to clickListener,
 * and autoScrollRunnable turns to the next page every autoScrollDelay ms once posted on handler.
 */
public class ImageScrollView extends ViewGroup {

	protected int currentIndex;
	protected final Handler handler = new Handler();
	protected final Runnable autoScrollRunnable = new AutoScrollRunnable(this);
	protected long autoScrollDelay = 5000;
	protected View.OnClickListener clickListener;
	private final Scroller scroller;
	private final GestureDetector detector;

	public ImageScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new ImageScrollGestureListener(this, context));
	}

	/** Ends a page turn still under way, so the next one starts from where the pages are. */
	static void prepareScroll(ImageScrollView view) {
		if (!view.scroller.isFinished())
			view.scroller.abortAnimation();
	}

	public void scrollToPage(int index) {
		// With no children the upper bound is -1, and max then makes the index 0.
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		int dx = index * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, up to 600, e.g. 300 px takes 300 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 600));
		currentIndex = index;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; postInvalidate asks for another draw until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly the view's own size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		scrollTo(currentIndex * (r - l), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
				&& getWidth() > 0)
			scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}
}
