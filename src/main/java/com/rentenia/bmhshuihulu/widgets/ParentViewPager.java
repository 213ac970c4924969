/*
 * Adds nothing to ViewPager; an inner ChildViewPager's requestDisallowInterceptTouchEvent reaches
 * it and stops it taking horizontal swipes.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Outer pager of pages that hold pagers of their own; an inner ChildViewPager keeps its swipes.
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
