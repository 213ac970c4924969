/*
 * getType() yields List<AddressSetEntity>, which Gson needs because the element type is erased at
 * runtime.
 */
package com.rentenia.bmhshuihulu.shop;

import com.rentenia.bmhshuihulu.more.AddressSetEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AddressSetListToken extends TypeToken<List<AddressSetEntity>> {
	private final AreaCallback areaCallback;

	AddressSetListToken(AreaCallback areaCallback) {
		this.areaCallback=areaCallback;
	}
}
