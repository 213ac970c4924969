/*
 * Loads one category's products for MallIndexLinearLayout. A success caches the response under
 * owner.categoryId and applies it, while a failure applies that category's cached data instead.
 */
package com.rentenia.bmhshuihulu.mall;

import net.tsz.afinal.http.AjaxCallBack;

import com.rentenia.tools.LogUtil;

final class LinearLayoutCallBack extends AjaxCallBack<String> {

	LinearLayoutCallBack(MallIndexLinearLayout mallIndexLinearLayout) {
		this.owner = mallIndexLinearLayout;
	}

	@Override
	public final void onFailure(Throwable throwable, String s) {
		super.onFailure(throwable, s);
		
		// Reads the cache for the same categoryId that onSuccess writes.
		MallIndexLinearLayout.applyProducts(owner, MallIndexLinearLayout.readCache(owner.categoryId));
	}

	@Override
	public final void onSuccess(String s) {
		super.onSuccess(s);
		LogUtil.i("商城首页数据格式:proId" + owner.categoryId + s);
		MallIndexLinearLayout.saveProductsCache(s, owner.categoryId);
		MallIndexLinearLayout.applyProducts(owner, s);
	}

	final MallIndexLinearLayout owner;
}
