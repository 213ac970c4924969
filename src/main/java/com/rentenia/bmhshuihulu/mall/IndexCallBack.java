/*
 * Handles the mall index product request. A success caches the raw response before parsing it, and
 * a failure parses FmtMallIndex's default products.
 */
package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class IndexCallBack extends AjaxCallBack<String> {

	IndexCallBack(FmtMallIndex fmtMallIndex) {
		this.owner = fmtMallIndex;
	}

	@Override
	public final void onFailure(Throwable throwable, String s) {
		super.onFailure(throwable, s);
		// The failure message is not used; only the default data is shown.
		this.owner.parseProducts(FmtMallIndex.getDefaultProducts());
	}

	@Override
	public final void onSuccess(String s) {
		super.onSuccess(s);
		LogUtil.i("商城首页数据格式:" + s);
		FmtMallIndex.saveProductsCache(s);
		this.owner.parseProducts(s);
	}

	final FmtMallIndex owner;
}
