/*
 * Shows a dialog with a title, a message and one button, built only through showSingle. Each
 * setter stores its value and also writes it to its view once onCreate has found the views.
 * onCreate then reapplies the stored values, so everything set before show() reaches the layout. A
 * click on the button dismisses the dialog, then passes the clicked view to the caller's listener.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;

public final class SingleButtonDialog extends Dialog implements View.OnClickListener {

	private String message;// 提示消息

	private Button okButton;// 单个按钮
	private TextView messageView;
	private TextView titleView;
	private String buttonText;
	private String title;
	private View.OnClickListener clickListener;

	private SingleButtonDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static void showSingle(Activity activity, String title,
			String message, String buttonText,
			View.OnClickListener onclickListener) {
		SingleButtonDialog dialog = new SingleButtonDialog(activity);
		dialog.setTitleText(title);
		dialog.setButtonText(buttonText);
		dialog.setMessage(message);
		dialog.setClickListener(onclickListener);
		try {
			// show() may throw when the activity's window is no longer valid; the error is only
			// logged and nothing appears.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This dialog, not the caller's listener, is registered on the button, so dismissal always
	 * comes before the caller's code.
	 */
	private void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}

	}

	private void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	private void setButtonText(String text) {
		this.buttonText = text;
		if (okButton != null) {
			okButton.setText(buttonText);
		}
	}

	private void setTitleText(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public final void onClick(View view) {
		dismiss();
		// A null listener from the caller throws here, after the dialog has already closed.
		clickListener.onClick(view);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog_single);
		messageView = (TextView) findViewById(R.id.tvmsg);
		titleView = (TextView) findViewById(R.id.tvtitle);
		okButton = (Button) findViewById(R.id.okbt);
		setTitleText(title);
		setButtonText(buttonText);
		setMessage(message);
		setClickListener(clickListener);
	}
}
