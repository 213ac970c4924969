/*
 * Listens to the banner ad on TopicDetailActivity. Only onAdShow has an effect, making
 * activity.baiduLayout visible; failures, clicks and video events are ignored.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * The topic detail's banner ad: its container shows once an ad is shown; the other callbacks do
 * nothing.
 */
final class AdLoadListener implements AdViewListener {
	final TopicDetailActivity activity;

	AdLoadListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdShow(JSONObject info) {
		// Until an ad shows, and after any failure, the container keeps whatever visibility it
		// already had.
		activity.baiduLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAdClick(JSONObject info) {
	}

	@Override
	public final void onAdFailed(String reason) {
	}

	@Override
	public final void onAdReady(AdView adView) {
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
