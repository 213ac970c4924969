/*
 * A full-screen pager that reads UserPageActivity's static userInfo, photos and tagCounts, which
 * that page fills. onCreate builds four PhotoView pages, adds one indicator dot per photo and
 * wires the header, gift and impression buttons to onClick. onClick handles back and report first,
 * then sends guests to registration, then sends gifts through giftSender or posts an impression.
 * giftSender lives from onCreate to onDestroy.
 */
package com.rentenia.bmhshuihulu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.GiftSender;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the user page (UserPageActivity.photos) full-screen, with "n/total", roses and
 * dabian for the user, the six impressions and a report.
 */
public class PhotoViewerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Impression buttons in slot order: position i matches tagCounts[i] and the icon
	 * papaIcon(gender, i).
	 */
	static final int[] PAPA_VIEWS = { R.id.tvPapa1, R.id.tvPapa2, R.id.tvPapa3, R.id.tvPapa4, R.id.tvPapa5,
			R.id.tvPapa6 };

	RadioGroup indicatorGroup;
	TextView indexText;
	TextView countText;
	/** Page views not on the pager; the pager holds at most four at once. */
	final List<View> viewCache = new ArrayList<View>();
	private GiftSender giftSender;

	/**
	 * index is the photo to open first; onCreate falls back to 0 when the extra is missing.
	 */
	public static void start(Context context, int index) {
		Intent intent = new Intent(context, PhotoViewerActivity.class);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	/** The report was confirmed. */
	static void onConfirmClicked(PhotoViewerActivity activity) {
		// The reported id is read from the static userInfo when the report is confirmed, and is
		// sent as a decimal string.
		ApiClient.getInstance().reportUser("" + UserPageActivity.userInfo.getUserID(), new ReportCallBack(activity));
	}

	/** The six impression counters, under the icons of the user's sex. */
	final void refreshImpressions() {
		for (int i = 0; i < PAPA_VIEWS.length; i++) {
			TextView papa = (TextView) findViewById(PAPA_VIEWS[i]);
			// The icon set follows gender parity, the same rule as on the user page.
			papa.setCompoundDrawablesWithIntrinsicBounds(0,
					UserPageActivity.papaIcon(UserPageActivity.userInfo.getGender(), i), 0, 0);
			// A zero count shows as blank text rather than "0".
			papa.setText(UserPageActivity.tagCounts[i] == 0 ? "" : "" + UserPageActivity.tagCounts[i]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back and report are handled before the sign-in check, so a guest can still leave the
		// viewer or report the user.
		if (id == R.id.tvHeaderLeft) {
			finish();
			return;
		}
		if (id == R.id.tvHeaderRight) {
			ConfirmDialog.showConfirm(this, "确定要举报该用户?", new PhotoViewerDialogListener(this));
			return;
		}
		// Gifts and impressions are given by a signed-in user.
		if (UserManager.getInstance().getUserId() <= 0) {
			RegisterIndexActivity.launch(this);
			return;
		}
		// The recipient's id and name are read again from the static userInfo on every tap.
		String userId = "" + UserPageActivity.userInfo.getUserID();
		String userName = UserPageActivity.userInfo.getUserName();
		switch (id) {
		case R.id.tvGiftRose:
			// A rose needs a balance of 10, a dabian 5; short of it a recharge is offered.
			if (UserManager.getInstance().getAccountMoney() >= 10)
				giftSender.sendGift(new RoseGiftHandler(this), "1001", "rose", userId, userName, "90096");
			else
				ConfirmDialog.showConfirm(this, "葫芦币余额不足！ 是否立即充值?", new PhotoVoucherDialogListener(this));
			break;
		case R.id.tvGiftDabian:
			// Same rule as the rose, with a threshold of 5; the gift id and name passed to
			// sendGift are fixed for each button.
			if (UserManager.getInstance().getAccountMoney() >= 5)
				giftSender.sendGift(new DabianGiftHandler(this), "3174", "dabian", userId, userName, "90096");
			else
				ConfirmDialog.showConfirm(this, "葫芦币余额不足！ 是否立即充值?", new PhotoVoucherDialogListener(this));
			break;
		// Example: for gender 1, tapping the third button (i = 2) sends 6 + 2 + 1 = 9, while
		// gender 2 sends 0 + 2 + 1 = 3. The callback gets only the slot number i + 1, without the
		// offset.
		default:
			// An impression: even sexes take types 1-6, odd ones 7-12.
			for (int i = 0; i < PAPA_VIEWS.length; i++)
				if (id == PAPA_VIEWS[i])
					ApiClient.getInstance().sendImpression(userId,
							(UserPageActivity.userInfo.getGender() % 2 == 0 ? 0 : 6) + i + 1,
							new ImpressionCallBack(this, i + 1));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer_activity);
		giftSender = new GiftSender();
		indicatorGroup = (RadioGroup) findViewById(R.id.rgIndicator);
		indexText = (TextView) findViewById(R.id.tvIndex);
		countText = (TextView) findViewById(R.id.tvCount);
		// Exactly four pages are made up front, however many photos there are.
		for (int i = 0; i < 4; i++)
			viewCache.add(new PhotoView(this));
		// One dot per photo, made unclickable so that tapping the indicator never changes the
		// page; with no photos the group stays empty.
		for (int i = 0; i < UserPageActivity.photos.size(); i++) {
			RadioButton dot = new RadioButton(this);
			dot.setClickable(false);
			indicatorGroup.addView(dot);
		}
		for (int id : PAPA_VIEWS)
			findViewById(id).setOnClickListener(this);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		findViewById(R.id.tvHeaderRight).setOnClickListener(this);
		findViewById(R.id.tvGiftRose).setOnClickListener(this);
		findViewById(R.id.tvGiftDabian).setOnClickListener(this);
		// The counters are drawn before the pager is set up, from the values the user page last
		// loaded.
		refreshImpressions();
		ViewPager pager = (ViewPager) findViewById(R.id.vpPhotos);
		PhotoPageChangeListener pageListener = new PhotoPageChangeListener(this);
		pager.setAdapter(new PhotoPagerAdapter(this));
		pager.setOnPageChangeListener(pageListener);
		int index = getIntent().getIntExtra("index", 0);
		// Passing false jumps straight to the page without the scroll animation.
		pager.setCurrentItem(index, false);
		// Called by hand because the pager reports no page change when index is 0, which is
		// already its current item; this way the listener always sees the starting page.
		pageListener.onPageSelected(index);
	}

	@Override
	protected void onDestroy() {
		// giftSender is created in onCreate, so it is set by the time it is released here.
		giftSender.release();
		super.onDestroy();
	}
}
