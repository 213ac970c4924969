/*
 * Dialog button listener that only dismisses its dialog; showConfirm puts it on the left button.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.DialogInterface;

// 确认dialog的点击监听器
final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
