/*
 * Builds the goods entry from the activity's fields as they are at construction. The SKU id is
 * turned into text with String.valueOf, so an id of 0 becomes "0".
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import com.rentenia.bmhshuihulu.shop.GoodsEntity;

/**
 * The goods bought now on the product page: the product with the SKU and quantity chosen.
 */
final class OrderCallback extends GoodsEntity {

	OrderCallback(ProductDetatilActivity activity) {
		setItemId(activity.productId);
		setTitle(activity.productDetail.getTitle());
		setPic(activity.productDetail.getImgUrl());
		setSkuId(String.valueOf(activity.selectedSkuId));
		setSkuName(activity.selectedSkuName);
		setNum(activity.quantity);
		setPrice(activity.selectedPrice);
		setExt(activity.ext);
	}
}
