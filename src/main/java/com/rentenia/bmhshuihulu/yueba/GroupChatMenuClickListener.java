/*
 * Inherits both the guest check and the chat session screen, overriding nothing.
 */
package com.rentenia.bmhshuihulu.yueba;

/**
 * Menu item "群聊": the chat sessions, as "我的好友" opens them.
 */
final class GroupChatMenuClickListener extends FriendsMenuClickListener {

	GroupChatMenuClickListener(JiaoYouActivity activity) {
		super(activity);
	}
}
