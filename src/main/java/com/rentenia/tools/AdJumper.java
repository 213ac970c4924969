package com.rentenia.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.yueba.guanggao.AdvertisementEntity;

/**
 * Follows an ad. An app (jumpType 2) is opened when it is installed, at the named activity if
 * there is one, and otherwise downloaded from its address; any other ad opens its web page.
 */
public final class AdJumper {

	public static void jump(AdvertisementEntity ad, Activity activity) {
		if (ad.getJumpType() != 2) {
			WebViewActivity.launch(activity, ad.getUrl(), ad.getTitle());
			return;
		}
		Intent intent = null;
		if (!TextUtils.isEmpty(ad.getPacket())) {
			intent = activity.getPackageManager().getLaunchIntentForPackage(ad.getPacket());
			if (intent != null && !TextUtils.isEmpty(ad.getActivity()))
				intent.setClassName(ad.getPacket(), ad.getActivity());
		}
		if (intent == null && !TextUtils.isEmpty(ad.getDownloadUrl()))
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDownloadUrl()));
		if (intent != null)
			activity.startActivity(intent);
	}
}
