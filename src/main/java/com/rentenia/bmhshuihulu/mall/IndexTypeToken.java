/*
 * Captures List<AsmTuiJianEntity> for Gson deserialization of index data; the stored owner is
 * never read here.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class IndexTypeToken extends TypeToken<List<AsmTuiJianEntity>> {

	IndexTypeToken(FmtMallIndex fmtMallIndex) {
		super();
		this.owner = fmtMallIndex;
	}

	final FmtMallIndex owner;
}
