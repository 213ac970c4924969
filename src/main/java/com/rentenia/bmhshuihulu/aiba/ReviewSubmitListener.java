/*
 * Handles a tap on the reply screen's post button: it trims the typed text, refuses an empty one,
 * then hands the topic and reply ids, both user ids, the title and the text to
 * ApiClient.postReview. The button stays disabled from the send until either callback runs, so
 * further taps start no second post meanwhile. Only an answer whose code is "Success" ends the
 * screen; any other answer shows its msg.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenia.bmhshuihulu.net.ApiClient;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Posts the reply, to the topic or to one of its replies (rid). Once the backend takes it the
 * screen closes with result 1, and the topic shows it; the post button waits meanwhile.
 */
final class ReviewSubmitListener implements View.OnClickListener {
	final TopicReviewActivity activity;
	final EditText editText;
	final int id;
	final int rid;
	final String title;
	final int ruid;
	final int tuid;
	final TextView postText;

	ReviewSubmitListener(TopicReviewActivity activity, EditText editText, int id, int rid, String title, int ruid,
			int tuid, TextView postText) {
		this.activity = activity;
		this.editText = editText;
		this.id = id;
		this.rid = rid;
		this.title = title;
		this.ruid = ruid;
		this.tuid = tuid;
		this.postText = postText;
	}

	@Override
	public final void onClick(View v) {
		String content = editText.getText().toString().trim();
		// Trimming first makes text of only spaces count as empty too: "   " becomes "" with
		// length 0.
		if (content.length() == 0) {
			activity.showError("请输入回复内容");
			return;
		}
		activity.showError(null);
		postText.setEnabled(false);
		ApiClient.getInstance().postReview(id, rid, ruid, tuid, title, content, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Re-enabled before parsing, so the button works again whatever the answer holds.
				postText.setEnabled(true);
				try {
					JSONObject answer = new JSONObject(result);
					if ("Success".equals(answer.getString("code"))) {
						activity.setResult(1);
						activity.finish();
					} else {
						activity.showError(answer.getString("msg"));
					}
				} catch (Exception e) {
					activity.showError("回复失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				postText.setEnabled(true);
				activity.showError("网络异常，请稍后再试");
			}
		});
	}
}
