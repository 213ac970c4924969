/*
 * Opens the network settings screen from a recommended-apps tab, starting it from the fragment's
 * host activity.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/**
 * The "network settings" button of the offline overlay.
 */
final class AmusementSettingClickListener implements View.OnClickListener {
	final HaveAdvertisementFregment fregment;

	AmusementSettingClickListener(HaveAdvertisementFregment fregment) {
		this.fregment = fregment;
	}

	@Override
	public final void onClick(View v) {
		NetWorkSetActivity.start(fregment.getActivity());
	}
}
