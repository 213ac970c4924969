package com.rentenia.bmhshuihulu.net;

import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Pays gifts through the backend for one screen. The screen's handler gets a message with arg1 1
 * when the gift was paid and 0 when it was not; after release() it gets nothing.
 */
public final class GiftSender {

	private boolean released;

	public void sendGift(final Handler handler, String giftId, String giftName, String toUserId, String toUserName,
			String source) {
		ApiClient.getInstance().sendGift(giftId, giftName, toUserId, toUserName, source, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				int paid = 0;
				try {
					paid = "Success".equals(new JSONObject(body).getString("code")) ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				report(handler, paid);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				report(handler, 0);
			}
		});
	}

	private void report(Handler handler, int paid) {
		if (!released) {
			Message msg = handler.obtainMessage();
			msg.arg1 = paid;
			handler.sendMessage(msg);
		}
	}

	public void release() {
		released = true;
	}
}
