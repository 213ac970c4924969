/*
 * Callback receiving the position of a selected page.
 */
package com.rentenia.bmhshuihulu.widgets;

interface OnPageSelectListener {

	public abstract void onPageSelected(int position);
}
