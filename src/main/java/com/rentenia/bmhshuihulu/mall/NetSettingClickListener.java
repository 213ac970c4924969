/*
 * When tapped, opens NetWorkSetActivity from the activity that hosts FmtMallIndex.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

final class NetSettingClickListener implements View.OnClickListener {

	NetSettingClickListener(FmtMallIndex fmtMallIndex) {
		this.owner = fmtMallIndex;
	}

	@Override
	public final void onClick(View view) {
		NetWorkSetActivity.open(this.owner.getActivity());
	}

	final FmtMallIndex owner;
}
