/*
 * Captures the generic type List<MallEntity> at runtime so Gson can read a JSON array into mall
 * entities.
 */
package com.rentenia.bmhshuihulu.mall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LoadMoreTypeToken extends TypeToken<List<MallEntity>> {
	
	final MallLoadMoreCallback parent;
	
	LoadMoreTypeToken(MallLoadMoreCallback c) {
		parent = c;
	}

}
