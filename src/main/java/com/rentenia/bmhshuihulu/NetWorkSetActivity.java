/*
 * Opens the system wireless settings through an activity with no layout of its own; start and open
 * both launch it.
 */
package com.rentenia.bmhshuihulu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Where every "network settings" button leads: it opens the system's wireless settings.
 */
public class NetWorkSetActivity extends Activity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, NetWorkSetActivity.class));
	}

	public static void open(Activity activity) {
		start(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		// Finishing at once keeps this empty screen out of the back stack, so Back from settings
		// returns to the caller.
		finish();
	}
}
