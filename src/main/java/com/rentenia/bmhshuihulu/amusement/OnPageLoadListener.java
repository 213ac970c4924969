/*
 * A one-method callback through which a paged list asks for its next page.
 */
package com.rentenia.bmhshuihulu.amusement;

/**
 * Told by ListViewPaged when its list is scrolled to the end and the next page should come.
 */
public interface OnPageLoadListener {
	public void onPageLoad();
}
