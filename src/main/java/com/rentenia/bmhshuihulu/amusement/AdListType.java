/*
 * Captures the generic list type so that Gson can parse a JSON array of AsmTuiJianEntity.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for List<AsmTuiJianEntity>. The owner is only stored.
 */
final class AdListType extends TypeToken<List<AsmTuiJianEntity>> {
	final BaseFmtApps owner;

	AdListType(BaseFmtApps owner) {
		this.owner = owner;
	}
}
