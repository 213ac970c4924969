/*
 * Finishes the dabian gift on the UI side once a message reports success: it charges five from the
 * balance, sends the gift, opens a chat with the viewed user and posts a gift tag message there
 * before a toast confirms.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;
import android.os.Message;

import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.ChatUtil;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

final class DabianGiftHandler
		extends Handler {
	final LookGirlActivity activity;

	DabianGiftHandler(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Only arg1 == 1 counts as success; any other value leaves balance and chat untouched. A
		// balance of 30 becomes 25.
		if (1 == msg.arg1) {
			// Deducts the gift's price locally, as the backend does. The balance is read through
			// UserManager and written to the current user.
			UserManager.getInstance().getCurrentUser().setAccountMoney(
					UserManager.getInstance().getAccountMoney() - 5);
			LoadingDialog.dismiss();
			final ChatManager mChatManager = ChatManager.getInstance();
			mChatManager.sendGift("dabian");
			ChatUtil.openChat(activity.userId);
			final ChatManager cm = ChatManager.getInstance();
			// activity.userId is the user the pager currently shows, set when a page is selected.
			cm.sendMessage(activity.userId, "[gift:dabian]", false);
			ConfirmDialog.showToast("你送了TA一坨便便");
		}
	}
}
