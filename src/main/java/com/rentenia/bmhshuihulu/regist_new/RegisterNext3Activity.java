/*
 * First registration step. The back button closes the screen. The next button shows a loading
 * dialog and sends the trimmed nickname for checking, with RegisterNext3Callback taking the reply.
 * nicknameInput is package-visible because RegisterNext2Activity.start reads it.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

/**
 * 注册第一步: the nickname, which the backend checks before the next step.
 */
public class RegisterNext3Activity extends Activity implements View.OnClickListener {

	EditText nicknameInput;

	public static void start(Context context) {
		context.startActivity(new Intent(context, RegisterNext3Activity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_next3_activity);
		nicknameInput = (EditText) findViewById(R.id.regnickname_input);
		findViewById(R.id.regnickname_next).setOnClickListener(this);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvHeaderLeft) {
			finish();
			return;
		}
		// Only the back button and regnickname_next have listeners, so every click that gets here
		// is a "next". The nickname is sent even when it is empty.
		LoadingDialog.show(this);
		ApiClient.getInstance().checkNickname(nicknameInput.getText().toString().trim(),
				new RegisterNext3Callback(this));
	}
}
