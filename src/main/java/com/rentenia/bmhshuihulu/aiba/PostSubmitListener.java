/*
 * On click it reads the chosen category, title and content and reports the first one missing
 * through showError. Otherwise it sends the topic, with the image URLs joined by commas, to
 * ApiClient.postTopic. The reply's code field decides between closing the screen and showing the
 * backend's message.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rentenia.bmhshuihulu.net.ApiClient;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Posts the topic in the chosen category with the images uploaded for it. A category, a title and
 * a content are needed; once the backend takes it the screen closes with result 1 and the list
 * reloads.
 */
final class PostSubmitListener implements View.OnClickListener {
	final TopicPostActivity activity;
	final EditText contentEdit;
	final EditText titleEdit;

	PostSubmitListener(TopicPostActivity activity, EditText contentEdit, EditText titleEdit) {
		this.activity = activity;
		this.contentEdit = contentEdit;
		this.titleEdit = titleEdit;
	}

	@Override
	public final void onClick(View v) {
		int position = activity.cidSpinner.getSelectedItemPosition();
		// With no selection the spinner gives -1, which becomes category 0; a 0 stored in catIds
		// also counts as no category.
		int catId = position < 0 ? 0 : activity.catIds[position];
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (catId == 0) {
			activity.showError("请选择板块");
		} else if (title.length() == 0) {
			activity.showError("请输入标题");
		} else if (content.length() == 0) {
			activity.showError("请输入内容");
		} else {
			// An empty message clears any earlier error before the request goes out.
			activity.showError("");
			ApiClient.getInstance().postTopic(catId, title, content, TextUtils.join(",", activity.imageUrls),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject answer = new JSONObject(result);
								if ("Success".equals(answer.getString("code"))) {
									activity.setResult(1);
									activity.finish();
								} else {
									activity.showError(answer.getString("msg"));
								}
							} catch (Exception e) {
								// A body that is not JSON, or that lacks code or msg, lands here.
								activity.showError("发布失败，请稍后再试");
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							activity.showError("网络异常，请稍后再试");
						}
					});
		}
	}
}
