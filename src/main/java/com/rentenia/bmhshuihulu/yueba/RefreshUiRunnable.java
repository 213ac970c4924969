/*
 * Reads the unread count from ChatManager and writes it to the activity's badge as text, capped at
 * 99+, hiding the badge with GONE when the count is 0 or less. It changes views, so it must run on
 * the main thread.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.bmhshuihulu.chat.ChatManager;

/**
 * Shows the number of unread messages on the header's badge, or hides it when there are none.
 */
final class RefreshUiRunnable implements Runnable {
	final JiaoYouActivity activity;

	RefreshUiRunnable(JiaoYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int unread = ChatManager.getInstance().getUnreadCount();
		activity.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		activity.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}
