/*
 * Screen for replying to a topic. It reads topic and reply ids, user ids, the topic title and a
 * nick from the launching intent, puts the nick into the editor, and passes these values to
 * ReviewSubmitListener on the post button. showError shows the error line for a message and hides
 * it for null.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;

public class TopicReviewActivity extends BaseActivity {


	TextView errorView;

	// 为null时隐藏错误提示，否则显示错误信息
	void showError(String error) {
		if (error == null) {
			errorView.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(error);
		}
	}

	@SuppressLint("NewApi")

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras must be present; an int key that is missing reads as 0.
		Bundle bundle = getIntent().getExtras();

		// 话题的id
		int id = bundle.getInt("id");
		// 回复的id
		int rid = bundle.getInt("reviewId");
		// 回复人的uid
		int ruid = bundle.getInt("reviewUserId");

		// 发话题用户的uid
		int tuid = bundle.getInt("topicUserId");
		// 话题标题
		String title = bundle.getString("topicTitle");

		// 被回复人的昵称
		String nick = bundle.getString("nick");

		setContentView(R.layout.topic_review);

		TextView postText = (TextView) findViewById(R.id.topic_review_textView_post);

		TextView backText = (TextView) findViewById(R.id.topic_detail_textView_back);
		EditText editText = (EditText) findViewById(R.id.topic_review_editText_content);

		errorView = (TextView) findViewById(R.id.topic_review_textView_error);

		// The nick is appended to whatever text the editor already holds.
		if (nick != null && !nick.isEmpty()) {
			editText.getEditableText().append(nick);
			
		}

		// BackClickListener is given this activity, and the post listener gets the editor, the
		// ids, the title and the post view.
		backText.setOnClickListener(new BackClickListener(this));

		// 给发布按钮设置点击监听
		postText.setOnClickListener(new ReviewSubmitListener(this,editText,id, rid, title, ruid, tuid,postText));

	}

}
