/*
 * Captures List<AppCenterEntity> as a runtime type so that Gson can build that list from a JSON
 * array for the recommended-apps tabs.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.google.gson.reflect.TypeToken;
import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;

import java.util.List;

/**
 * Gson type token for List<AppCenterEntity>. The owner is only stored.
 */
final class AppCenterListType extends TypeToken<List<AppCenterEntity>> {
	final HaveAdvertisementFregment owner;

	AppCenterListType(HaveAdvertisementFregment owner) {
		this.owner = owner;
	}
}
