/*
 * Handles the reply to adding an impression for the viewed user: on success it opens a chat, sends
 * a tag naming gender and impression, bumps the local count and refreshes; otherwise, or on
 * network failure, it shows a failure toast.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.ChatUtil;
import com.rentenia.bmhshuihulu.net.entity.BaseEntity2;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.GsonHelper;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class ImpressionCallBack extends AjaxCallBack<String> {
	final LookGirlActivity activity;
	/**
	 * One-based impression number; slot position - 1 in papaCounts is the one incremented.
	 */
	final int position;

	ImpressionCallBack(final LookGirlActivity activity, final int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onFailure(final Throwable t, final String strMsg) {
		super.onFailure(t, strMsg);
		ConfirmDialog.showToast("你对TA的印象添加失败！请重试！");
	}

	@Override
	public final void onSuccess(final String data) {
		super.onSuccess(data);
		LogUtil.print(data);
		final BaseEntity2 result = GsonHelper.getInstance().fromJson(data,
				BaseEntity2.class);
		final String code = result.getCode();
		if ("Success".equals(code)) {
			ConfirmDialog.showToast("你对TA的印象添加成功！");
			ChatUtil.openChat(activity.userId);
			final ChatManager cm = ChatManager.getInstance();
			// Even gender values give female: gender 2 with position 3 sends "[papa:female3]".
			cm.sendMessage(activity.userId, "[papa:"
					+ (activity.gender % 2 == 0 ? "female" : "male") + position
					+ "]", false);
			activity.papaCounts[position - 1]++;
			activity.updatePapaCounts();
		} else {
			ConfirmDialog.showToast("你对TA的印象添加失败！请重试！");
		}
	}
}
