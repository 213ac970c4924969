package com.rentenia.bmhshuihulu.shop;

import android.widget.CompoundButton;

/** The other payment method was chosen: the shipping rule changes with it. */
final class ExpressCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CreateOrderActivity activity;

	ExpressCheckedListener(CreateOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			activity.refreshPrice();
	}
}
