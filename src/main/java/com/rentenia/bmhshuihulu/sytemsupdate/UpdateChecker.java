/*
 * Eagerly created singleton. It sends ApiClient.checkVersion the running version (read by AppUtil
 * from the settings activity) and the fixed key "shuihulu", and an UpdateCallback bound to that
 * activity receives the answer.
 */
package com.rentenia.bmhshuihulu.sytemsupdate;

import com.rentenia.bmhshuihulu.more.SettingActivity;
import com.rentenia.bmhshuihulu.more.UpdateCallback;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.tools.AppUtil;

/**
 * Asks the backend whether a newer version of the app is out. A newer one is offered in the
 * settings screen's update dialog, whose confirm downloads it; the same version is said so.
 */
public final class UpdateChecker {

	private static final UpdateChecker instance = new UpdateChecker();

	public static UpdateChecker getInstance() {
		return instance;
	}

	public void checkUpdate(SettingActivity activity) {
		ApiClient.getInstance().checkVersion(AppUtil.getVersion(activity), "shuihulu",
				new UpdateCallback(activity, true));
	}
}
