/*
 * A header row of centred grey text that starts collapsed; setVisibleHeight sizes it and setState
 * picks its wording from a fixed table.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.tools.ScreenUtil;

/**
 * The pull-to-refresh header of AbMultiColumnListView: a line of text whose visible height follows
 * the pull. States: 0 pull to refresh, 1 release to refresh, 2 refreshing.
 */
public class AbListViewHeader extends LinearLayout {
	private static final String[] STATE_TEXTS = { "下拉刷新", "松开刷新", "正在刷新..." };
	private final TextView stateText;
	private final int headerHeight;

	public AbListViewHeader(Context context) {
		super(context);
		headerHeight = ScreenUtil.dp2px(60);
		stateText = new TextView(context);
		stateText.setGravity(Gravity.CENTER);
		stateText.setTextColor(0xff666666);
		stateText.setText(STATE_TEXTS[0]);
		// Height 0 keeps the header out of sight until a pull gives it height.
		addView(stateText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The height at which a release refreshes. */
	public final int getHeaderHeight() {
		return headerHeight;
	}

	public final int getVisibleHeight() {
		// The text's layout-params height is the visible height; no separate field tracks it.
		return stateText.getLayoutParams().height;
	}

	public final void setVisibleHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateText.getLayoutParams();
		// Negative heights would read as MATCH_PARENT (-1) or WRAP_CONTENT (-2), so they clamp to
		// 0: a value of -20 gives a collapsed header.
		params.height = Math.max(0, height);
		stateText.setLayoutParams(params);
	}

	public final void setState(int state) {
		stateText.setText(STATE_TEXTS[state]);
	}
}
