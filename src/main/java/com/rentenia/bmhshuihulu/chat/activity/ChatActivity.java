/*
 * PLACEHOLDER for issue 4's chat screen, written in issue 6 only so that the web package compiles
 * before the chat package lands. It holds just the members the web package calls; issue 4's file
 * replaces it.
 */
package com.rentenia.bmhshuihulu.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
	public static ChatActivity instance;

	public static void start(Activity activity, int userId, String name, String headImgUrl, String text, boolean fromWeb) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra("name"));
		setContentView(name);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
