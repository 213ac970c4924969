/*
 * Opens the network settings screen from the wall, starting it from what the wall's getActivity
 * returns.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

/**
 * The "network settings" button of the wall's offline overlay.
 */
final class GirlWallSettingClickListener implements View.OnClickListener {
	final GirlWallActivity fragment;

	GirlWallSettingClickListener(GirlWallActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		NetWorkSetActivity.start(fragment.getActivity());
	}
}
