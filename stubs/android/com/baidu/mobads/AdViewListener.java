/*
 * Stand-in for the Baidu ad SDK's AdViewListener (com.baidu.mobads), which no registry serves: what
 * an AdView tells its owner. The stand-in AdView shows no ad, so it tells nothing.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdSwitch();

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();

	void onVideoFinish();

	void onVideoStart();
}
