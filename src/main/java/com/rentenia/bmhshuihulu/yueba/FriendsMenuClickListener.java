/*
 * Closes the popup menu, then sends a user whose id is not positive to registration, and a
 * signed-in user to open. Subclasses can override open to change the destination; here it opens
 * the chat sessions.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.bmhshuihulu.chat.activity.ChatSessionActivity;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;

/**
 * Menu item "我的好友": the conversations and friends; a guest registers first.
 */
class FriendsMenuClickListener implements View.OnClickListener {
	final JiaoYouActivity activity;

	FriendsMenuClickListener(JiaoYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.popupWindowMe.dismiss();
		if (UserManager.getInstance().getUserId() <= 0)
			RegisterIndexActivity.launch(activity);
		else
			open();
	}

	/** Opens the item's screen for a signed-in user. */
	void open() {
		ChatSessionActivity.launch(activity);
	}
}
