/*
 * Greeting screen at the end of registration. onCreate shows a loading dialog and asks ApiClient
 * for the hello list, with HelloListCallback taking the reply. addUsers and doGetInfoFailuer let
 * that callback fill or empty the screen. A click on either button closes this screen and every
 * screen that RegisterIndexActivity.activityManager holds.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 打招呼: after registering, the user greets a few recommended and VIP users at once. Greeting or
 * skipping ends the registration.
 */
public class ActSayHello extends Activity implements View.OnClickListener {

	/**
	 * Sent word for word to every user in shownUsers.
	 */
	static final String GREETING = "你好，很高兴认识你！";

	HelloAdapter adapter;
	Button helloButton;
	List<RoundUserEntity> helloUsers;
	List<RoundUserEntity> vipUsers;
	/**
	 * The users the hello button greets. It starts empty, so a click before addUsers runs greets
	 * nobody.
	 */
	ArrayList<RoundUserEntity> shownUsers = new ArrayList<RoundUserEntity>();

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActSayHello.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_say_hello);
		adapter = new HelloAdapter(this);
		((ListView) findViewById(R.id.lvHello)).setAdapter(adapter);
		helloButton = (Button) findViewById(R.id.helloButton);
		// Disabled from the start, so nothing can be sent before users are added.
		helloButton.setEnabled(false);
		helloButton.setOnClickListener(this);
		findViewById(R.id.tvSkip).setOnClickListener(this);
		LoadingDialog.show(this);
		ApiClient.getInstance().getHelloList(new HelloListCallback(this));
	}

	/** Adds the first num users to those shown. */
	final void addUsers(int num, List<RoundUserEntity> users) {
		// Precondition: num must not exceed users.size(), or subList throws. For example, num 3
		// with a 5-user list adds users 0 to 2, and repeated calls append more, duplicates
		// included.
		shownUsers.addAll(users.subList(0, num));
	}

	/** Nobody to greet: says so and lets the user go on. */
	final void doGetInfoFailuer() {
		// tvSkip stays clickable, so the user can still leave through the shared closing path in
		// onClick.
		helloButton.setEnabled(false);
		findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the hello button sends; tvSkip skips this block and reaches the same closing steps.
		if (v.getId() == R.id.helloButton) {
			for (RoundUserEntity user : shownUsers) {
				// The target name and head image are shared ChatManager fields, overwritten for
				// each user just before that user's send.
				ChatManager.getInstance().targetUserName = user.getUserName();
				ChatManager.getInstance().targetHeadImgUrl = user.getHeadImgUrl();
				ChatManager.getInstance().sendMessage(user.getUserID(), GREETING);
			}
			ConfirmDialog.showToast("打招呼成功！");
		}
		// Both paths end here: this screen finishes, then activityManager finishes every screen it
		// holds and empties its list.
		finish();
		RegisterIndexActivity.activityManager.finishAll();
	}
}
