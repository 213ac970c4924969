/*
 * Keeps two booleans in the default shared preferences. The check boxes here write them, and the
 * static alert method, which any caller can run when a message arrives, reads them. A missing key
 * reads as true.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;

/**
 * How a new chat message is told: with a sound, with a vibration; both are on until turned off.
 */
public class AlertActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	static final String SOUND = "alert_sound";
	static final String VIBRATE = "alert_vibrate";

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, AlertActivity.class));
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** A new message came: sounds and vibrates as set. */
	public static void alert(Context context) {
		// Vibrates for 200 milliseconds. The preference is read on every call, so a change made
		// here applies to the next message.
		if (prefs(context).getBoolean(VIBRATE, true))
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
		if (prefs(context).getBoolean(SOUND, true)) {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone can return null, so it is checked before play.
			if (ringtone != null)
				ringtone.play();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_activity);
		findViewById(R.id.tvBack).setOnClickListener(new BackClickListener(this));
		CheckBox sound = (CheckBox) findViewById(R.id.cbSound);
		// Each box is set before its listener is attached, so restoring the saved state does not
		// write it back.
		sound.setChecked(prefs(this).getBoolean(SOUND, true));
		sound.setOnCheckedChangeListener(this);
		CheckBox vibrate = (CheckBox) findViewById(R.id.cbVibrate);
		vibrate.setChecked(prefs(this).getBoolean(VIBRATE, true));
		vibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// One handler serves both boxes, and any id other than cbSound is taken as the vibrate
		// box. commit writes synchronously, so alert sees the new value at once.
		prefs(this).edit().putBoolean(button.getId() == R.id.cbSound ? SOUND : VIBRATE, isChecked).commit();
	}
}
