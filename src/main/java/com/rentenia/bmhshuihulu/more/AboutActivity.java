/*
 * Shows the app name and the installed version joined by one space in a single text view. The back
 * button closes the screen through BackClickListener.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.tools.AppUtil;

/**
 * The app's name and installed version.
 */
public class AboutActivity extends BaseActivity {

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, AboutActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		findViewById(R.id.tvBack).setOnClickListener(new BackClickListener(this));
		((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.app_name) + " " + AppUtil.getVersion(this));
	}
}
