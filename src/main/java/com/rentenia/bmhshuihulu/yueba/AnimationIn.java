/*
 * Clears the animation from the menu icon once it ends, so the icon is drawn without the
 * animation's transform.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.view.animation.Animation;

/**
 * The menu icon has turned back as the menu closed.
 */
final class AnimationIn implements Animation.AnimationListener {
	final JiaoYouActivity activity;

	AnimationIn(JiaoYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.ivMenu.clearAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
