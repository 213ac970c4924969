/*
 * Gives single-column answers: each new row sits under the last child at the left padding, and the
 * column hooks do nothing, leaving them for a subclass. Scrolling shifts all children by the step
 * unless the list already sits at the end it moves toward.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The list layer of PLA_AbsListView: the rows' edges and the hooks a multi-column list places its
 * columns with. Without columns every row would take the full width of a single column.
 */
public class PLA_ListView extends PLA_AbsListView {

	final Rect padding = new Rect();
	int firstVisibleIndex;

	public PLA_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PLA_ListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public int getHeaderViewsCount() {
		return 0;
	}

	boolean isFullWidthView(View child) {
		// Compares with the inner width, e.g. 700 for a 720 px list with 10 px of padding on each
		// side.
		return child.getWidth() >= getWidth() - padding.left - padding.right;
	}

	@Override
	int findListTop() {
		return getChildCount() == 0 ? padding.top : getChildAt(0).getTop();
	}

	@Override
	int findListBottom() {
		// An empty list also reports padding.top as its bottom, so the first row starts at the top
		// padding.
		return getChildCount() == 0 ? padding.top : getChildAt(getChildCount() - 1).getBottom();
	}

	@Override
	boolean scrollListBy(int distance, int incrementalDistance) {
		if (getChildCount() == 0)
			return true;
		// A positive step moves rows down and is refused once the first child's top is at or below
		// the top padding; a negative step is refused once the last child's bottom is at or above
		// the bottom line.
		boolean atEdge = incrementalDistance > 0 ? findListTop() >= padding.top
				: findListBottom() <= getHeight() - padding.bottom;
		// At an edge the whole step is dropped, not shortened.
		if (!atEdge)
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).offsetTopAndBottom(incrementalDistance);
		return atEdge;
	}

	protected int rowOf(int position) {
		return position;
	}

	protected void updateAllEdges() {
	}

	protected void clearAllEdges() {
	}

	protected void assignColumn(int position, boolean append) {
	}

	protected void measureChild(View child, int position, int widthMeasureSpec, int heightMeasureSpec) {
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void adjustEdges(boolean down) {
	}

	protected int getItemLeft(int position) {
		return padding.left;
	}

	protected int getItemTop(int position) {
		return findListBottom();
	}

	protected int getItemBottom(int position) {
		return findListBottom();
	}

	protected int getMinTop() {
		return findListTop();
	}

	protected int getMaxTop() {
		return findListTop();
	}

	protected int getMinBottom() {
		return findListBottom();
	}

	protected int getMaxBottom() {
		return findListBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		padding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}
}
