/*
 * Gson TypeToken subclass whose generic superclass captures List<RoundUserEntity> for parsing; it
 * keeps a HelloListCallback but never uses it here.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.google.gson.reflect.TypeToken;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;

import java.util.List;

final class UserListType extends TypeToken<List<RoundUserEntity>> {
	final HelloListCallback callback;

	UserListType(HelloListCallback callback) {
		this.callback = callback;
	}
}
