/*
 * Extends ImageScrollView with a page count, a dot indicator, auto-play and click routing. The
 * caller must keep the page count in step with the children it adds, because the dots are drawn
 * from pages while currentIndex and the auto-scroll come from the base class.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rentenia.bmhshuihulu.widgets.ImageScrollView;

/**
 * The strip of sliding ads at the top of the games list. Each page is added after preparePage,
 * which gives it a dot under the strip; clearPages takes the dots away. startPlay turns the pages
 * by themselves. While the strip is touched, the list it heads does not scroll.
 */
public class SlidingPlayView extends ImageScrollView {

	/** Told which page was tapped. */
	public interface OnPageListener {
		public void onPageClick(int position);
	}

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The number of dots to draw; preparePage counts it up, and it is not taken from the children.
	 */
	private int pages;
	private ListView parentListView;

	public SlidingPlayView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void preparePage() {
		pages++;
	}

	public void clearPages() {
		pages = 0;
		// Resets to page 0 and cancels a pending turn, so a refilled strip starts on its first
		// page.
		currentIndex = 0;
		handler.removeCallbacks(autoScrollRunnable);
	}

	public void startPlay() {
		handler.removeCallbacks(autoScrollRunnable);
		// Removing first stops a repeated call from queueing a second turn; play is scheduled only
		// when there are two or more children.
		if (getChildCount() > 1)
			handler.postDelayed(autoScrollRunnable, autoScrollDelay);
	}

	public void setOnPageListener(final OnPageListener listener) {
		// Replaces any earlier listener; the page reported is currentIndex at the moment of the
		// click.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPageClick(currentIndex);
			}
		};
	}

	public void setParentListView(ListView listView) {
		parentListView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The list is told not to intercept for as long as a gesture lasts, and is released on
		// ACTION_UP or ACTION_CANCEL, so swipes reach the strip.
		if (parentListView != null)
			parentListView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
					&& event.getAction() != MotionEvent.ACTION_CANCEL);
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The dot radius is 3 dp; the dots sit 4 radii apart, centre to centre.
		float r = getResources().getDisplayMetrics().density * 3;
		// x is the first dot's centre, shifted left by half the row's span. With 3 pages and r = 6
		// px it starts 24 px left of the middle, so the dots fall at -24, 0 and +24. Adding
		// getScrollX keeps the dots fixed while the content scrolls.
		float x = getScrollX() + getWidth() / 2f - (pages - 1) * r * 2;
		for (int i = 0; i < pages; i++) {
			dotPaint.setColor(i == currentIndex ? 0xffffffff : 0x80ffffff);
			// Dots are drawn 3 radii above the bottom edge.
			canvas.drawCircle(x + i * r * 4, getHeight() - r * 3, r, dotPaint);
		}
	}
}
