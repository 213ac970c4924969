/*
 * Uses checkedId directly as an index into the detail's SKU array, so the radio buttons must carry
 * ids 0, 1, 2… in that array's order. Checking the button with id 1 selects the second SKU and
 * shows its price, formatted by DensityUtil.format.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.widget.RadioGroup;

import com.rentenia.tools.DensityUtil;

/**
 * A SKU chosen in the popup: its id, name and price become the ones to buy, and its price shows.
 * A button's id is its SKU's index.
 */
final class SkuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final ProductDetatilActivity activity;

	SkuCheckedChangeListener(ProductDetatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ProductDetailSkuEntity sku = activity.productDetail.getItemSku()[checkedId];
		activity.selectedSkuId = sku.getId();
		activity.selectedSkuName = sku.getSukName();
		activity.selectedPrice = sku.getPrice();
		activity.salePriceText2.setText("￥" + DensityUtil.format(sku.getPrice()));
	}
}
