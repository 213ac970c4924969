/*
 * Each tab button gets its own listener holding its page index, and on click moves the activity's
 * pager to that page.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

/**
 * A tab button of JiaoYouActivity: shows its page.
 */
final class MyOnClickListener implements View.OnClickListener {
	final JiaoYouActivity activity;
	final int index;

	MyOnClickListener(JiaoYouActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		activity.viewpage.setCurrentItem(index);
	}
}
