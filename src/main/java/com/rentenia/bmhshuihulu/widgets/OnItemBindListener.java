/*
 * Row hook called by ItemListAdapter with the position and holder, before key binding.
 */
package com.rentenia.bmhshuihulu.widgets;

public interface OnItemBindListener {

	public abstract void onItemBind(int position, ViewHolder holder);
}
