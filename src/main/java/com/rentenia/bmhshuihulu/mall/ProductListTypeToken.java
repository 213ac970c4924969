/*
 * Captures List<MallEntity> so that ProductListCallBack can have Gson turn the content array into
 * products.
 */
package com.rentenia.bmhshuihulu.mall;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ProductListTypeToken extends TypeToken<List<MallEntity>> {

	ProductListTypeToken(ProductListCallBack productListCallBack) {
		super();
		this.owner = productListCallBack;
	}

	final ProductListCallBack owner;
}
