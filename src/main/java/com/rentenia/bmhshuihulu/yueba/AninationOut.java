/*
 * When the icon's animation ends, hides ivMenu while keeping its space and shows ivMenu2; the
 * start and repeat callbacks do nothing.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.View;
import android.view.animation.Animation;

/**
 * The menu icon has turned as the menu opens: the turned icon (ivMenu2) stands in its place.
 */
final class AninationOut implements Animation.AnimationListener {
	final JiaoYouActivity activity;

	AninationOut(JiaoYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.ivMenu.setVisibility(View.INVISIBLE);
		activity.ivMenu2.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
