/*
 * Click handler that launches NetWorkSetActivity from whatever activity hosts the fragment it was
 * built with.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

import com.rentenia.bmhshuihulu.NetWorkSetActivity;

final class NetWorkSetClickListener implements android.view.View.OnClickListener {

	NetWorkSetClickListener(MallProBaseFragment mallproBaseFragment) {
		super();
		fragment = mallproBaseFragment;
	}

	@Override
	public final void onClick(View view) {
		// getActivity() returns null while the fragment is detached from its activity.
		NetWorkSetActivity.start(fragment.getActivity());
	}

	final MallProBaseFragment	fragment;
}
