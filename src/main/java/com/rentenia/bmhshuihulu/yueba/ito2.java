package com.rentenia.bmhshuihulu.yueba;

import android.view.View;

import com.rentenia.bmhshuihulu.regist_new.ActSayHello;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;

/**
 * Menu item "快速打招呼": greet recommended users at once; a guest registers first.
 */
final class ito2 implements View.OnClickListener {
	final JiaoYouActivity activity;

	ito2(JiaoYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.popupWindowMe.dismiss();
		if (UserManager.getInstance().getUserId() <= 0)
			RegisterIndexActivity.launch(activity);
		else
			ActSayHello.start(activity);
	}
}
