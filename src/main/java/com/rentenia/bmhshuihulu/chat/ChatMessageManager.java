/*
 * PLACEHOLDER for issue 4's message manager, written in issue 6 only so that the web package
 * compiles before the chat package lands. It keeps the messages a page asks for in memory; issue
 * 4's file, which sends them, replaces it.
 */
package com.rentenia.bmhshuihulu.chat;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageManager {
	private static final ChatMessageManager instance = new ChatMessageManager();
	/** userId, text, and whether it is to be sent or only shown locally. */
	public final List<Object[]> messages = new ArrayList<Object[]>();

	public static ChatMessageManager getInstance() {
		return instance;
	}

	public void sendMessage(int userId, String text) {
		messages.add(new Object[] { userId, text, true });
	}

	public void sendLocalMessage(int userId, String text) {
		messages.add(new Object[] { userId, text, false });
	}
}
