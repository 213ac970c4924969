/*
 * Opens the banner at the clicked index of FmtMallIndex.adList. Links starting with "app" are
 * parsed into an app id, download url and title, and then either report the app as installed or
 * start its download. Any other url opens in WebViewActivity.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.sytemsupdate.AppUpdateHelper;
import com.rentenia.bmhshuihulu.viewpager.weight.BannerClickCallback;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.AppInstallChecker;

import java.net.URLDecoder;

final class MallBannerClickListener implements BannerClickCallback {

	MallBannerClickListener(FmtMallIndex fmtMallIndex) {
		owner = fmtMallIndex;
	}

	@Override
	public final void onItemClick(int curindex) {
		if (owner.adList != null) {
			AsmTuiJianEntity dto = owner.adList
					.get(curindex);
			String url = dto.url;
			// app links carry the app id, download url, title and app type as parameters
			if (url.startsWith("app")) {
				// The id spans index 13 up to "&downloadUrl". Both "&downloadUrl" and "&title"
				// must be present, or substring throws.
				String appid = url.substring(13, url.indexOf("&downloadUrl"));
				String appurl = url.substring(
						url.indexOf("downloadUrl") + 12, url.indexOf("&title"));

				String appname = "";
				int titleIndex = url.indexOf("&title");
				int appTypeIndex = url.indexOf("&apptype");

				try {
					// The title is URL-decoded as UTF-8; if decoding fails, the current time in
					// milliseconds becomes the name.
					appname = URLDecoder.decode(
							url.substring(titleIndex + 7, appTypeIndex), "UTF-8");
				} catch (Exception e) {
					appname = System.currentTimeMillis() + "";
				}

				if (AppInstallChecker.isInstalled(appid, FmtMallIndex.appList)) {
					ConfirmDialog.showToast(appname + "已安装!");
				} else {
					AppUpdateHelper.apkInstaller.download(owner.getActivity(), appurl,
							appname, appid);
				}

			} else {
				WebViewActivity.launch(owner.getActivity(), url, "推荐详情");
			}
		}
	}

	final FmtMallIndex owner;
}
