/*
 * Captures List<AsmTuiJianEntity> as a runtime type for Gson when a recommended-apps tab parses
 * its banner entries.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for List<AsmTuiJianEntity>. The owner is only stored.
 */
final class RecommendListType extends TypeToken<List<AsmTuiJianEntity>> {
	final HaveAdvertisementFregment owner;

	RecommendListType(HaveAdvertisementFregment owner) {
		this.owner = owner;
	}
}
