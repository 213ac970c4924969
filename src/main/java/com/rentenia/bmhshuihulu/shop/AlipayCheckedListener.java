package com.rentenia.bmhshuihulu.shop;

import android.widget.CompoundButton;

/** Alipay was chosen: the shipping rule changes with it. */
final class AlipayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CreateOrderActivity activity;

	AlipayCheckedListener(CreateOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			activity.refreshPrice();
	}
}
