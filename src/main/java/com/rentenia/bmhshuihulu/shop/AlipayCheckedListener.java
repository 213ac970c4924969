/*
 * Ignores the button and its new state and always calls refreshPrice, so each check change of the
 * Alipay button makes CreateOrderActivity compute the price again.
 */
package com.rentenia.bmhshuihulu.shop;

import android.widget.CompoundButton;

/**
 * Alipay was chosen or left: the shipping rule changes with it. Unchecking refreshes too, as the
 * group unchecks the other button only after the checked one is told.
 */
final class AlipayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CreateOrderActivity activity;

	AlipayCheckedListener(CreateOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.refreshPrice();
	}
}
