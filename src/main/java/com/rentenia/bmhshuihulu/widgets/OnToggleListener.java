/*
 * Callback receiving the new on or off state after a toggle.
 */
package com.rentenia.bmhshuihulu.widgets;

public interface OnToggleListener {

	public abstract void onStateChanged(boolean state);
}
