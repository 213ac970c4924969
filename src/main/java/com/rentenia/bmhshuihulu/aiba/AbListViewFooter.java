/*
 * A footer row of centred grey text whose wording comes from a fixed table indexed by state; show
 * and hide toggle only the text.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.tools.ScreenUtil;

/**
 * The load-more footer of AbMultiColumnListView. States: 1 load more, 2 loading, 3 no more, 4 no
 * data.
 */
public class AbListViewFooter extends LinearLayout {
	private static final String[] STATE_TEXTS = { "", "查看更多", "正在加载...", "没有更多了", "暂无数据" };
	private final TextView stateText;

	public AbListViewFooter(Context context) {
		super(context);
		stateText = new TextView(context);
		stateText.setGravity(Gravity.CENTER);
		stateText.setTextColor(0xff666666);
		// The text row is fixed at 48 dp, so the footer takes that height whenever the text is
		// shown.
		addView(stateText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getFooterHeight()));
	}

	public final int getFooterHeight() {
		return ScreenUtil.dp2px(48);
	}

	public final void show() {
		stateText.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		stateText.setVisibility(View.GONE);
	}

	public final void setState(int state) {
		// The state indexes STATE_TEXTS directly, so any value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		stateText.setText(STATE_TEXTS[state]);
	}
}
