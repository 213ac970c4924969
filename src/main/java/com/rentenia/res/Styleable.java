package com.rentenia.res;

import com.rentenia.aibajiaoyou.R;

/**
 * The styleables read with hard-coded indexes.
 */
public final class Styleable {
	/** 0 portrait columns, 1 landscape columns, 2 horizontal padding, 3 vertical padding. */
	public static final int[] multiColumnListView = R.styleable.MultiColumnListView;
}
