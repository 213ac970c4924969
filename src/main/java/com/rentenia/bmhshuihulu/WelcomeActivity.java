/*
 * Shows the welcome layout and wakes the chat, then replaces itself with MainActivity after a
 * fixed delay posted on the shared App.handler.
 */
package com.rentenia.bmhshuihulu;

import android.content.Intent;
import android.os.Bundle;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.tools.ScreenUtil;

/**
 * The launcher: it shows the app's name a moment while the app gets going (the chat connects), then
 * opens MainActivity.
 */
public class WelcomeActivity extends BaseActivity implements Runnable {

	/**
	 * Milliseconds, as postDelayed reads it.
	 */
	static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		ScreenUtil.refresh();
		ChatManager.getInstance().wakeUp();
		App.handler.postDelayed(this, DELAY);
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending run keeps a welcome screen that has already closed from still
		// opening MainActivity.
		App.handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
