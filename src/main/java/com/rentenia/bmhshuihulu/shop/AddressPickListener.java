/*
 * Handles taps in the picker dialogs built by AddAddressActivity.showPicker, writing the choice
 * back into the activity's fields and views.
 */
package com.rentenia.bmhshuihulu.shop;

import android.content.DialogInterface;

import com.rentenia.bmhshuihulu.more.AddressSetEntity;

import java.util.List;

final class AddressPickListener implements DialogInterface.OnClickListener {
	private final List items;
	private final boolean showProvince;
	private final AddAddressActivity activity;

	AddressPickListener(AddAddressActivity addAddressActivity,
			boolean showProvince, final List items) {
		this.activity = addAddressActivity;
		this.showProvince = showProvince;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		if (showProvince) {

			// A province pick fetches that province's cities. It then resets the city text to the
			// placeholder and cityId to 0, so saving is refused until a city is chosen again.
			activity.updateAddress(3, 0, ((AddressSetEntity) items.get(arg1))
					.getID());
			activity.provinceId = ((AddressSetEntity) items.get(arg1)).getID();
			activity.provinceView.setText(((AddressSetEntity) items.get(arg1))
					.getName());
			activity.cityView.setText("请选择");
			activity.cityId = 0;
		} else {
			activity.cityView.setText(((AddressSetEntity) items.get(arg1))
					.getName());
			activity.cityId = ((AddressSetEntity) items.get(arg1)).getID();
		}
	}
}
