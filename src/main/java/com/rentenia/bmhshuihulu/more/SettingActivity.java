/*
 * Settings screen that sends each tapped row to a sub-screen, the cache-clear confirmation, the
 * update check or an update download. onCreate registers this activity as the click listener for
 * every row, then starts a version check whose result goes to UpdateCallback. onClick dispatches
 * on the view id. The cancelBt and confirmBt cases belong to the `dialog` field, and the confirm
 * button carries the update package URL in its tag. A download reports progress through
 * downloadHandler, and every helper handler, runnable and listener is built with this activity so
 * it can reach these fields.
 */
package com.rentenia.bmhshuihulu.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.sytemsupdate.UpdateChecker;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.AppUtil;
import com.rentenia.tools.DownloadHub;

public class SettingActivity extends Activity implements OnClickListener {

	TextView versionTip;

	/**
	 * Created fresh for every download started from confirmBt, so it always refers to the latest
	 * download.
	 */
	DownloadProgressDialog downloadDialog;

	/**
	 * The shown code never assigns this, yet the cancelBt and confirmBt cases call dismiss on it,
	 * so it must be set before those buttons can be clicked.
	 */
	Dialog dialog = null;
	int downloadState = 0;

	public static void start(Activity act) {
		Intent intent = new Intent(act, SettingActivity.class);
		act.startActivity(intent);
	}

	/**
	 * Passed to DownloadHub.download as the receiver of that download's messages.
	 */
	private Handler downloadHandler = new DownloadHandler(this);

	Runnable delayedTask = new DelayedTask(this);

	Handler uiHandler = new UiHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rlAlertSetting2:
			AlertActivity.start(this);
			break;
		case R.id.rl3:
			AboutActivity.start(this);
			break;
		case R.id.rlFeedback:
			WebViewActivity.startWithTid(this, ApiClient.getInstance().getBaseUrl() + "/mechat.htm",
					"联系客服");

			break;
		case R.id.rlClearCache:
			AlertDialog.Builder clearCacheDialog = new AlertDialog.Builder(this);
			clearCacheDialog.setMessage("你确定要清除本地缓存！");
			clearCacheDialog.setTitle("提示");
			clearCacheDialog.setNegativeButton("稍后", null);
			clearCacheDialog.setPositiveButton("清除", new ClearCacheListener(
					this));
			clearCacheDialog.create().show();
			break;
		case R.id.htmlPWD:
			// A user id of zero or less counts as not logged in. Finishing here means back from
			// registration does not return to this screen.
			if (UserManager.getInstance().getUserId() <= 0) {
				RegisterIndexActivity.start(this);
				finish();
			} else {
				HtmlPWDActivity.start(this);
			}
			break;
		case R.id.rlCheckUpdate:
			UpdateChecker.getInstance().checkUpdate(this);
			StatService
					.onEvent(SettingActivity.this, "提示更新", "Update", 1);
			break;

		case R.id.cancelBt:
			dialog.dismiss();
			break;

		case R.id.confirmBt:
			String url = (String) v.getTag();
			if (url.startsWith("http://")) {
				downloadDialog = new DownloadProgressDialog(this);
				// Cancelable so the user can leave the progress dialog, and CancelListener gets
				// this activity to react to that.
				downloadDialog.setCancelable(true);
				downloadDialog.setOnCancelListener(new CancelListener(this));
				downloadDialog.show();
				// The storage path is looked up only after the progress dialog is already showing.
				String filePath = DownloadHub.getStoragePath();
				if (filePath == null) {
					// no storage card: the dialog stays open
					ConfirmDialog.showToast("请插入储存卡");
					break;
				}
				DownloadHub.download(url, filePath, downloadHandler);
				StatService.onEvent(this, "更新包下载数", "Update-Download", 1);
			}
			// Reached after a download has started or after a non-http URL; the no-storage branch
			// breaks out before this.
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_activity);
		versionTip = (TextView) findViewById(R.id.versiontip);
		findViewById(R.id.rl3).setOnClickListener(this);
		findViewById(R.id.rlAlertSetting2).setOnClickListener(this);
		findViewById(R.id.rlFeedback).setOnClickListener(this);
		findViewById(R.id.rlClearCache).setOnClickListener(this);
		findViewById(R.id.htmlPWD).setOnClickListener(this);
		findViewById(R.id.rlCheckUpdate).setOnClickListener(this);
		findViewById(R.id.tvBack).setOnClickListener(new BackClickListener(this));

		// Runs every time the screen is created, so opening settings always triggers a version
		// request.
		ApiClient.getInstance().checkVersion(AppUtil.getVersion(this),
				"shuihulu", new UpdateCallback(this));

		// Forces the alert row visible, whatever the layout declares.
		findViewById(R.id.rlAlertSetting2).setVisibility(View.VISIBLE);

	}

}
