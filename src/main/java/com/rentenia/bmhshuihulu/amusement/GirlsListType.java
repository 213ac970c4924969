/*
 * Captures List<GirlsEntity> as a runtime type so that Gson can parse the wall's photo list from
 * its JSON content.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.google.gson.reflect.TypeToken;
import com.rentenia.bmhshuihulu.aiba.GirlsEntity;

import java.util.List;

/**
 * Gson type token for List<GirlsEntity>. The owner is only stored.
 */
final class GirlsListType extends TypeToken<List<GirlsEntity>> {
	final GirlWallActivity owner;

	GirlsListType(GirlWallActivity owner) {
		this.owner = owner;
	}
}
