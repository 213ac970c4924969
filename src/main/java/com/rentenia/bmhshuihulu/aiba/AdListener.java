/*
 * Listens for banner ad events and reacts to only one: when an ad is shown it schedules
 * ShowAdLayoutTask to reveal the ad container two seconds later, while every other callback
 * ignores its event.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.os.Handler;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class AdListener
		implements AdViewListener {
	final LookGirlActivity activity;

	AdListener(final LookGirlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClick(final JSONObject arg0) {

	}

	@Override
	public final void onAdFailed(final String arg0) {

	}

	@Override
	public final void onAdReady(final AdView arg0) {
	}

	@Override
	public final void onAdShow(final JSONObject arg0) {
		// new Handler() binds to the calling thread's looper, so the task runs on that thread
		// after 2000 ms.
		new Handler().postDelayed(new ShowAdLayoutTask(this), 2000);
	}


	@Override
	public final void onAdSwitch() {

	}

	@Override
	public final void onVideoClickAd() {

	}

	@Override
	public final void onVideoClickClose() {

	}

	@Override
	public final void onVideoClickReplay() {

	}

	@Override
	public final void onVideoError() {

	}

	@Override
	public final void onVideoFinish() {

	}

	@Override
	public final void onVideoStart() {

	}

}
