package com.rentenia.bmhshuihulu.yueba;

import com.rentenia.bmhshuihulu.regist_new.ActSayHello;

/**
 * Menu item "快速打招呼": greet recommended users at once; a guest registers first.
 */
final class ito2 extends ito1 {

	ito2(JiaoYouActivity activity) {
		super(activity);
	}

	@Override
	final void open() {
		ActSayHello.start(activity);
	}
}
