/*
 * Immutable pair of a user id string and a display name, built by UserInfoProvider and only read
 * afterwards through its two getters.
 */
package com.rentenia.bmhshuihulu.showing.tools;

/**
 * Who the chat connection speaks for: the user id (digits) and the name shown to others.
 */
public final class UserInfo {

	private final String userId;
	private final String userName;

	public UserInfo(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
