/*
 * Lazily created singleton that caches the current User. It reads the user once as JSON under
 * "current" in the private "user" preferences, and writes it back on every save. Every getter goes
 * through getCurrentUser, while getUser, getUserInfo and setUser are plain aliases. The cache is
 * only read or replaced inside synchronized methods, so a first load and a save cannot interleave.
 */
package com.rentenia.bmhshuihulu.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.model.User;

/**
 * The signed-in user, kept across starts. Before anyone signs in it is a guest, whose id is 0.
 */
public final class UserManager {

	private static UserManager instance;
	private User user;

	public static synchronized UserManager getInstance() {
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	private static SharedPreferences prefs() {
		return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** The signed-in user, or a guest; never null. */
	public synchronized User getCurrentUser() {
		if (user == null) {
			String json = prefs().getString("current", null);
			// A fresh User is used only when nothing has been stored, and it is cached like a
			// loaded one.
			user = json == null ? new User() : new Gson().fromJson(json, User.class);
		}
		return user;
	}

	public User getUser() {
		return getCurrentUser();
	}

	public User getUserInfo() {
		return getCurrentUser();
	}

	/** Makes the user the signed-in one and keeps it. */
	public synchronized void saveUser(User user) {
		this.user = user;
		// commit writes before returning, so the stored copy already matches when saveUser ends.
		prefs().edit().putString("current", new Gson().toJson(user)).commit();
	}

	public void setUser(User user) {
		saveUser(user);
	}

	public int getUserId() {
		return getCurrentUser().getUserId();
	}

	public boolean isGuest() {
		return getUserId() <= 0;
	}

	public boolean isVip() {
		return getCurrentUser().isVip();
	}

	public int getAccountMoney() {
		return getCurrentUser().getAccountMoney();
	}
}
