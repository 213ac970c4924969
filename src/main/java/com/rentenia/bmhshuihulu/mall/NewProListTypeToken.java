/*
 * Captures List<MallEntity> for Gson deserialization in NewProActivity; the owner is only stored.
 */
package com.rentenia.bmhshuihulu.mall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class NewProListTypeToken extends TypeToken<List<MallEntity>> {

	NewProListTypeToken(NewProActivity newProActivity) {
		super();
		this.owner = newProActivity;
	}

	final NewProActivity owner;
}
