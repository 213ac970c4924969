/*
 * Shows one user's page from a single loadUserPage request and shares what it loads through static
 * fields that PhotoViewerActivity and the callbacks read. onCreate registers the instance as
 * current, clears loaded, inflates six tag cards and calls updater.update. refresh queues an
 * UpdateRunnable through a view. showUserInfo fills the header and tag icons, and showTagCounts
 * turns each card with Rotate3dAnimation, each card's FlipAnimationListener getting its index.
 * onPause stops any voice intro, and onDestroy clears current only if it still points here.
 */
package com.rentenia.bmhshuihulu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.ChatUtil;
import com.rentenia.bmhshuihulu.chat.group.ChatGroupMainEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.UserInfoEntity;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.ImageLoader2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Another user's page: profile and voice intro, the gifts they received, the six impression tags,
 * photos, fan group and latest forum activity, all from one request (UserPageLoadCallBack). What
 * it loaded is static, for the photo viewer and the gift and impression handlers.
 */
public class UserPageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Six icons for each sex, indexed by impression slot; papaIcon picks the array by gender
	 * parity.
	 */
	static final int[] FEMALE_PAPA = { R.drawable.user_page_female_papa1, R.drawable.user_page_female_papa2,
			R.drawable.user_page_female_papa3, R.drawable.user_page_female_papa4, R.drawable.user_page_female_papa5,
			R.drawable.user_page_female_papa6 };
	static final int[] MALE_PAPA = { R.drawable.user_page_male_papa1, R.drawable.user_page_male_papa2,
			R.drawable.user_page_male_papa3, R.drawable.user_page_male_papa4, R.drawable.user_page_male_papa5,
			R.drawable.user_page_male_papa6 };

	/** The page open, which the handlers refresh after a gift or an impression. */
	static UserPageActivity current;
	/**
	 * Null until assigned; the speaker tap checks for this before starting playback.
	 */
	static UserInfoEntity userInfo;
	static List<UserDynamicEntity> dynamics;
	/**
	 * Starts as an empty list rather than null, so the gift button's isEmpty check works before
	 * any load.
	 */
	static List<PhotoItem> photos = new ArrayList<PhotoItem>();
	/** The impression counters: slot i counts impression i + 1. */
	static int[] tagCounts = new int[6];
	/** Whether the page has had its first answer; later loads show no spinner. */
	private static boolean loaded;

	TextView dynamicType;
	TextView dynamicTitle;
	TextView dynamicTime;
	TextView dynamicCount;
	ImageView dynamicImage;
	ImageView speakerIcon;
	View dynamicPanel;
	LinearLayout giftContainer;
	LinearLayout photoContainer;
	private LinearLayout tagContainer;
	ChatGroupMainEntity fanGroup;
	/** What the backs of the tag cards show: the counters as they were when the cards turned. */
	Object flipData;
	final Updater updater = new Updater();
	/**
	 * Taken from the "userId" extra, 0 when the extra is missing.
	 */
	private int userId;
	private VoicePlayThread voiceThread;

	public static void launch(Context context, int userId) {
		Intent intent = new Intent(context, UserPageActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	/** Requests the page for the user. */
	final class Updater {
		void update() {
			// loaded is static but is cleared in onCreate and set by onDataLoaded, so each newly
			// opened page shows the spinner once.
			if (!loaded)
				LoadingDialog.show(UserPageActivity.this);
			ApiClient.getInstance().loadUserPage(userId, new UserPageLoadCallBack(UserPageActivity.this));
		}
	}

	static void onDataLoaded() {
		loaded = true;
	}

	/** Loads the page again, as after a gift or an impression. */
	public void refresh() {
		// Posting through a view queues the update on the UI thread, so refresh can be called from
		// any thread.
		giftContainer.post(new UpdateRunnable(this));
	}

	static int papaIcon(int gender, int index) {
		// Even gender values take the female set and odd values the male set; for example, gender
		// 2 with index 0 gives FEMALE_PAPA[0]. index must be 0 to 5.
		return (gender % 2 == 0 ? FEMALE_PAPA : MALE_PAPA)[index];
	}

	static View getFlipView(UserPageActivity activity, int index) {
		// The card at that position, in the order onCreate added the cards.
		return activity.tagContainer.getChildAt(index);
	}

	static View getBackView(UserPageActivity activity, int index) {
		return getFlipView(activity, index).findViewById(R.id.tvTagCount);
	}

	/**
	 * data is the int[] snapshot held in flipData; for example, {0, 4, ...} with index 1 shows
	 * "4". Unlike the viewer, a zero count shows as "0".
	 */
	static void bindBackView(UserPageActivity activity, Object data, int index) {
		((TextView) getBackView(activity, index)).setText(String.valueOf(((int[]) data)[index]));
	}

	/** Turns each tag card over; its back then shows the counter (FlipAnimationListener). */
	void showTagCounts() {
		// A copy is taken so that counts changed by a later load do not alter what the card backs
		// show during the turn.
		flipData = tagCounts.clone();
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View card = getFlipView(this, i);
			// Turns from 0 to 90 degrees about the card's centre, which ends edge-on. Width and
			// height are read now, so a card not yet laid out turns about its corner.
			Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, 90.0f, card.getWidth() / 2.0f,
					card.getHeight() / 2.0f, true);
			rotation.setDuration(500);
			// fillAfter holds the card at 90 degrees after the animation instead of snapping back.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new FlipAnimationListener(this, i));
			card.startAnimation(rotation);
		}
	}

	static void showUserInfo(UserPageActivity activity, UserInfoEntity info) {
		((TextView) activity.findViewById(R.id.tvName)).setText(info.getUserName());
		((TextView) activity.findViewById(R.id.tvArea)).setText(info.getAreaInfo());
		((ImageView) activity.findViewById(R.id.ivGender))
				.setImageResource(info.getGender() % 2 == 0 ? R.drawable.mm : R.drawable.gg);
		String birthday = info.getBirthday();
		// The age is the current year minus the digits before the first dash, ignoring month and
		// day, so it can be one too high before the birthday. A null or dash-less string leaves
		// the age text unchanged.
		if (birthday != null && birthday.indexOf('-') > 0)
			((TextView) activity.findViewById(R.id.tvAge)).setText((Calendar.getInstance().get(Calendar.YEAR)
					- Integer.parseInt(birthday.substring(0, birthday.indexOf('-')))) + "岁");
		ImageLoader2.displayImage((ImageView) activity.findViewById(R.id.ivAvatar), info.getHeadImgURL());
		// The speaker icon is shown only when there is a voice intro to play.
		activity.speakerIcon.setVisibility(TextUtils.isEmpty(info.getVoiceIntro()) ? View.GONE : View.VISIBLE);
		// The tag icons follow the user's gender, like the impression buttons in the viewer.
		for (int i = 0; i < activity.tagContainer.getChildCount(); i++)
			((ImageView) getFlipView(activity, i).findViewById(R.id.ivTagIcon))
					.setImageResource(papaIcon(info.getGender(), i));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			finish();
			break;
		case R.id.ivSpeaker:
			// A tap while the intro plays stops it; otherwise it plays from the start.
			if (voiceThread != null && voiceThread.playing) {
				voiceThread.stopPlayback();
				// Cleared so that the next tap builds a new thread, since a Java thread cannot be
				// started twice.
				voiceThread = null;
			} else if (userInfo != null) {
				voiceThread = new VoicePlayThread(this);
				voiceThread.start();
			}
			break;
		case R.id.bChat:
			// Guests are sent to registration instead of opening a chat.
			if (UserManager.getInstance().getUserId() <= 0)
				RegisterIndexActivity.launch(this);
			else
				ChatUtil.openChat(userId);
			break;
		case R.id.bGift:
			// Gifts are given in the photo viewer; short of the cheapest gift (5) a recharge is
			// offered instead.
			if (UserManager.getInstance().getUserId() <= 0)
				RegisterIndexActivity.launch(this);
			else if (UserManager.getInstance().getAccountMoney() < 5)
				ConfirmDialog.showConfirm(this, "葫芦币余额不足！ 是否立即充值?", new VoucherDialogListener(this));
			else if (photos.isEmpty())
				ConfirmDialog.showToast("TA还没有照片");
			else
				PhotoViewerActivity.start(this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_page_activity);
		// The newest page overwrites current, so the handlers refresh that page.
		current = this;
		loaded = false;
		userId = getIntent().getIntExtra("userId", 0);
		speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
		giftContainer = (LinearLayout) findViewById(R.id.llGifts);
		photoContainer = (LinearLayout) findViewById(R.id.llPhotos);
		tagContainer = (LinearLayout) findViewById(R.id.llTags);
		dynamicPanel = findViewById(R.id.llDynamic);
		dynamicImage = (ImageView) findViewById(R.id.ivDynamic);
		dynamicType = (TextView) findViewById(R.id.tvDynamicType);
		dynamicTitle = (TextView) findViewById(R.id.tvDynamicTitle);
		dynamicTime = (TextView) findViewById(R.id.tvDynamicTime);
		dynamicCount = (TextView) findViewById(R.id.tvDynamicCount);
		// One card per counter slot, so card index and tagCounts index always match.
		for (int i = 0; i < tagCounts.length; i++)
			tagContainer.addView(LayoutInflater.from(this).inflate(R.layout.user_page_tag_item, tagContainer, false));
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		speakerIcon.setOnClickListener(this);
		findViewById(R.id.bChat).setOnClickListener(this);
		findViewById(R.id.bGift).setOnClickListener(this);
		// The gifts received are shown from the chat's gift list, fetched the first time it is asked for.
		ChatManager.getInstance().getGiftConfig();
		// The first load of this page, with the spinner, since loaded was cleared above.
		updater.update();
	}

	@Override
	protected void onPause() {
		// Playback stops when the page leaves the foreground, and the thread reference is dropped
		// either way.
		if (voiceThread != null && voiceThread.playing)
			voiceThread.stopPlayback();
		voiceThread = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A newer page may already be current; clearing only this instance's entry keeps that
		// page's reference.
		if (current == this)
			current = null;
		super.onDestroy();
	}
}
