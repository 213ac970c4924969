/*
 * Takes a fresh snapshot of UserManager's current user each time getUserInfo is called, so a later
 * sign-in shows up on the next call.
 */
package com.rentenia.bmhshuihulu.showing.tools;

import android.app.Service;

import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;

/**
 * Gives the chat service the signed-in user as it is when the service connects.
 */
public final class UserInfoProvider {

	final Service service;

	public UserInfoProvider(Service service) {
		this.service = service;
	}

	public UserInfo getUserInfo() {
		User user = UserManager.getInstance().getCurrentUser();
		// The numeric id becomes its decimal string, and a null nickname becomes an empty name, so
		// the UserInfo never carries a null name.
		return new UserInfo(String.valueOf(user.getUserId()), user.getNickname() == null ? "" : user.getNickname());
	}
}
