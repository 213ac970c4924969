/*
 * Hosts the amusement screen layout and offers a shared pool of three worker threads. Back must be
 * pressed twice within two seconds to close the screen. Each resume refreshes the adapter's static
 * installed-app list.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.AppInstallChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**娱乐详情 */

public class AmusementActivity extends FragmentActivity
{

	/**
	 * Static, so the three threads outlive any one activity instance and are shared by all code
	 * that uses this field.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(3);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amusement_activity);
	}

	// 最后一次按返回键的时间
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// 如果两次返回键的时间差大于2秒，则提示再按一次退出界面，并保存本次按返回键的时间
			// 否则退出界面
			if (System.currentTimeMillis() - lastBackPressTime > 1000 * 2)
			{
				ConfirmDialog.showToast("再按一次退出界面！");
				lastBackPressTime = System.currentTimeMillis();
			}
			else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Read again on every resume, so apps installed or removed while the screen was hidden are
		// reflected.
		AmusementAdapter.installedApps = AppInstallChecker.getInstalledApps(this);
	}

}
