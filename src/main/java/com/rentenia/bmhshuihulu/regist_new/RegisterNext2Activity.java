/*
 * Second registration step. start carries the trimmed nickname over from RegisterNext3Activity.
 * The QQ form's layout is reused with its nickname and photo parts hidden. The user picks a sex
 * and a birthday, and the register call sends all three, with RegisterNext2Callback taking the
 * reply.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

/**
 * 注册第二步: sex and birthday of the nickname chosen before, on the QQ form without its nickname and
 * photo; registers the user.
 */
public class RegisterNext2Activity extends Activity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	private String nickname;
	/**
	 * 1 is man and 0 is woman. It starts at man, matching the man button selected in onCreate.
	 */
	private int sex = 1;
	private TextView birthdayText;

	/**
	 * Reads the nickname straight from the first step's field, trimmed, so that step must still
	 * have its view.
	 */
	public static void start(RegisterNext3Activity step) {
		Intent intent = new Intent(step, RegisterNext2Activity.class);
		intent.putExtra("nickname", step.nicknameInput.getText().toString().trim());
		step.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_qq_next_activity);
		findViewById(R.id.regLL).setVisibility(View.GONE);
		findViewById(R.id.regnickname_input).setVisibility(View.GONE);
		nickname = getIntent().getStringExtra("nickname");
		birthdayText = (TextView) findViewById(R.id.birthTv);
		findViewById(R.id.regLL2).setOnClickListener(this);
		findViewById(R.id.regManBt).setOnClickListener(this);
		findViewById(R.id.regWoManBt).setOnClickListener(this);
		findViewById(R.id.regManBt).setSelected(true);
		findViewById(R.id.regnickname_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regManBt:
		case R.id.regWoManBt:
			sex = v.getId() == R.id.regManBt ? 1 : 0;
			findViewById(R.id.regManBt).setSelected(sex == 1);
			findViewById(R.id.regWoManBt).setSelected(sex == 0);
			break;
		case R.id.regLL2:
			// Opens at 1 January 1990 each time, even after a date was picked, since
			// DatePickerDialog months start at 0.
			new DatePickerDialog(this, this, 1990, 0, 1).show();
			break;
		case R.id.regnickname_next:
			// Any text without "-" counts as no birthday chosen; only onDateSet writes a dash.
			if (birthdayText.getText().toString().indexOf("-") < 0) {
				ConfirmDialog.showToast("请填写生日");
			} else {
				LoadingDialog.show(this);
				ApiClient.getInstance().register(nickname, sex, birthdayText.getText().toString(),
						new RegisterNext2Callback(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The zero-based month gets 1 added and nothing is zero-padded: picking 5 March 1992 gives
		// month 2 and the text "1992-3-5".
		birthdayText.setText(year + "-" + (month + 1) + "-" + day);
	}
}
