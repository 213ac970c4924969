/*
 * Tells whether the list has kept window focus without being re-attached. recordWindowAttachCount
 * snapshots the attach count, and hasStableWindowFocus later requires focus plus an unchanged
 * count, so any re-attach in between makes it false.
 */
package com.rentenia.bmhshuihulu.aiba;

/** 
 * 检查是否拥有稳定的Window焦点 
 * 记录窗口attach的次数，如果拥有窗口焦点且attach次数未变，则认为当前窗体拥有焦点 
 */
class WindowFocusWatcher
{
	final AbMultiColumnBaseAbsListView listView;

	private int windowAttachCount;// 用于记录当前窗口attach的次数

	WindowFocusWatcher(AbMultiColumnBaseAbsListView listView)
	{
		this.listView = listView;
	}

	// 记录当前窗口attach的次数
	public final void recordWindowAttachCount()
	{
		this.windowAttachCount = listView.getWindowAttachCount();
	}

	// 拥有窗口焦点且窗口未重新attach
	public final boolean hasStableWindowFocus()
	{
		return listView.hasWindowFocus() && listView.getWindowAttachCount() == this.windowAttachCount;
	}

}
