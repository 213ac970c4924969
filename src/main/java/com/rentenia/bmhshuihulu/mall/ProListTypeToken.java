/*
 * Captures List<MallEntity> as a runtime Type so Gson can read a JSON array into mall entities.
 */
package com.rentenia.bmhshuihulu.mall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ProListTypeToken extends TypeToken<List<MallEntity>> {
	
	final MallProBaseFragment fragment;

	ProListTypeToken(MallProBaseFragment f) {
		fragment = f;
	}

}
