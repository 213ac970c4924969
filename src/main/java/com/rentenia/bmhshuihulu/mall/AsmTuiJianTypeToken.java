/*
 * Captures List<AsmTuiJianEntity> as a runtime type that Gson can deserialize JSON arrays into;
 * the owner is only stored.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AsmTuiJianTypeToken extends TypeToken<List<AsmTuiJianEntity>> {

	AsmTuiJianTypeToken(FmtMallIndex fmtMallIndex) {
		super();
		this.owner = fmtMallIndex;
	}

	final FmtMallIndex owner;
}
