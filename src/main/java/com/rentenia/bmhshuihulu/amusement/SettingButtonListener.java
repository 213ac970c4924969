/*
 * Opens the network settings screen from the games tab, starting it from the fragment's host
 * activity.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/**
 * The "network settings" button of the offline overlay.
 */
final class SettingButtonListener implements View.OnClickListener {
	final BaseFmtApps fragment;

	SettingButtonListener(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		NetWorkSetActivity.start(fragment.getActivity());
	}
}
