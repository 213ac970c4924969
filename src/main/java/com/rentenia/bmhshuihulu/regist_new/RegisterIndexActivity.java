/*
 * Entry screen of registration. regBt starts the step-by-step path at RegisterNext3Activity. The
 * QQ and Weibo buttons record the provider and start ThirdPartySignIn. When that reports back, the
 * identity is copied into static fields and the server is asked whether the open id has an
 * account. OpenIdLoginCallback then calls openForm, which picks the QQ or Weibo screen and hands
 * on the identity as extras. activityManager collects the registration screens so ActSayHello can
 * close them all at once.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

import java.util.ArrayList;

import signin.ThirdPartySignIn;

/**
 * 注册登录入口: register in steps, or sign in with QQ or Weibo. A QQ or Weibo identity that has an
 * account signs that account in and goes on to "login"; a new one goes on to "reg".
 */
public class RegisterIndexActivity extends Activity implements View.OnClickListener,
		ThirdPartySignIn.Listener {

	/** The QQ identity RegisterQq2Activity registers. */
	static String headImageUrl = "";
	/**
	 * These statics outlive this screen, so later screens can read the last signed-in identity;
	 * each sign-in overwrites all of them.
	 */
	static String nickname = "";
	static String gender = "";
	static String accessId = "";
	static String openId = "";
	/** The screens of one registration, closed together when it is done. */
	static final ActivityStack activityManager = new ActivityStack();

	/**
	 * Holds strong references to the screens until finishAll runs; it is a plain list with no
	 * locking, used from UI code.
	 */
	static final class ActivityStack {
		private final ArrayList<Activity> activities = new ArrayList<Activity>();

		void addActivity(Activity activity) {
			activities.add(activity);
		}

		void finishAll() {
			for (Activity activity : activities)
				activity.finish();
			// finish doesn't remove a screen from this list, so the list is emptied after the
			// loop.
			activities.clear();
		}
	}

	/**
	 * The provider of the last sign-in; openForm reads it when the server replies, so it is set
	 * before signIn starts.
	 */
	private String provider;

	public static void start(Context context) {
		context.startActivity(new Intent(context, RegisterIndexActivity.class));
	}

	public static void launch(Context context) {
		start(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_index_activity);
		activityManager.addActivity(this);
		findViewById(R.id.regBt).setOnClickListener(this);
		findViewById(R.id.qqBt).setOnClickListener(this);
		findViewById(R.id.weiboBt).setOnClickListener(this);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regBt:
			RegisterNext3Activity.start(this);
			break;
		case R.id.qqBt:
			provider = ThirdPartySignIn.QQ;
			ThirdPartySignIn.signIn(this, provider, this);
			break;
		case R.id.weiboBt:
			provider = ThirdPartySignIn.WEIBO;
			ThirdPartySignIn.signIn(this, provider, this);
			break;
		case R.id.tvHeaderLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSignedIn(ThirdPartySignIn.Identity identity) {
		openId = identity.openId;
		accessId = identity.accessToken;
		nickname = identity.nickname;
		headImageUrl = identity.headImageUrl;
		// Any gender value but 0 becomes "男". With openForm this gives 0 → "女" → "f", and 1 or 2 →
		// "男" → "m".
		gender = identity.gender == 0 ? "女" : "男";
		LoadingDialog.show(this);
		ApiClient.getInstance().loginByOpenId(openId, provider, new OpenIdLoginCallback(this));
	}

	/** Goes on to the form of the provider signed in with; action is "login" or "reg". */
	final void openForm(String action) {
		// Only QQ opens RegisterQq2Activity; Weibo, or a provider never set, opens RegisterWeibo.
		Intent intent = new Intent(this, ThirdPartySignIn.QQ.equals(provider) ? RegisterQq2Activity.class
				: RegisterWeibo.class);
		intent.putExtra("action", action);
		intent.putExtra("uid", openId);
		intent.putExtra("openkey", accessId);
		intent.putExtra("screen_name", nickname);
		intent.putExtra("headimg", headImageUrl);
		// The same URL is passed for both the normal and the big head image.
		intent.putExtra("bigheadimg", headImageUrl);
		intent.putExtra("gender", "女".equals(gender) ? "f" : "m");
		startActivity(intent);
	}
}
