/*
 * Gson TypeToken subclass that captures the generic type List<AsmTuiJianEntity> for parsing JSON
 * arrays, and keeps a reference to its layout.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class TuiJianListTypeToken extends TypeToken<List<AsmTuiJianEntity>> {

	TuiJianListTypeToken(MallIndexLinearLayout mallIndexLinearLayout) {
		super();
		layout = mallIndexLinearLayout;
	}

	final MallIndexLinearLayout	layout;
}
