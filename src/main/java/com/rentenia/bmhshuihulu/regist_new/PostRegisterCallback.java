/*
 * Callback that, on code "Success", saves the user parsed from msg in place of the saved one.
 * Another code, or a reply that doesn't parse, leaves the saved user as it was. No onFailure is
 * overridden here.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The new user as the backend keeps it once registered; it replaces the one saved at registration.
 */
final class PostRegisterCallback extends AjaxCallBack<String> {
	final RegisterNext2Callback callback;

	PostRegisterCallback(RegisterNext2Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(String t) {
		try {
			JSONObject json = new JSONObject(t);
			// JSONObject.getString returns msg's text even when it is a JSON object, and Gson
			// parses that text into a User.
			if ("Success".equals(json.getString("code")))
				UserManager.getInstance().saveUser(new Gson().fromJson(json.getString("msg"), User.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
