/*
 * Builds a confirmation dialog with either a left/right button pair or a single OK button, plus
 * static helpers for showing it and for short toasts. Callers set the message, labels and
 * listeners before show(). Each setter stores its value and, once onCreate has looked up the
 * views, also writes it to the view; onCreate replays the stored values, so settings made before
 * showing reach the layout. updateButtons picks the layout: both listeners set shows the pair,
 * exactly one shows the OK button. Any click dismisses the dialog first, then calls the matching
 * listener.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * Process-wide flag set by suppressNextToast and consumed by the next showToast call, which
	 * then shows nothing.
	 */
	private static boolean skipNextToast;
	private DialogInterface.OnClickListener leftListener;
	private CharSequence message;
	private Button leftButton;
	private DialogInterface.OnClickListener rightListener;
	private LinearLayout buttonLayout;
	private Button rightButton;
	private Button okButton;
	private String leftText = "";
	private String rightText = "";
	private TextView messageView;
	private boolean buttonsHidden;
	private CharSequence title;

	public final void setRightListener(DialogInterface.OnClickListener onClickListener) {
		rightListener = onClickListener;
		updateButtons();
	}

	public ConfirmDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static void suppressNextToast() {
		skipNextToast = true;
	}

	public static void showConfirm(Activity activity, String message,
			DialogInterface.OnClickListener onClickListener) {
		// The left button only dismisses, and the right button runs the caller's listener.
		showConfirmDialog(activity, message, onClickListener,
				new DismissClickListener());
	}

	public final void setMessage(CharSequence message) {
		// The stored copy gets four leading spaces; onCreate passes it back through here, so text
		// set before show is displayed with that indent.
		this.message = "    " + message;
		if (messageView != null)
			messageView.setText(message);
	}

	public final void setLeftListener(DialogInterface.OnClickListener onClickListener) {
		leftListener = onClickListener;
		updateButtons();
	}

	public final void setRightText(String text) {
		rightText = text;
		if (rightButton != null) {
			// Only once the button exists does an empty or null label fall back to the cancel
			// string, and that fallback is stored too; before onCreate the text is just kept.
			if (TextUtils.isEmpty(rightText))
				rightText = getContext().getString(R.string.cancel);
			rightButton.setText(rightText);
		}

	}

	public final void setLeftText(String text) {
		leftText = text;
		if (leftButton != null) {
			// Same fallback rule as setRightText, using the ok string.
			if (TextUtils.isEmpty(leftText))
				leftText = getContext().getString(R.string.ok);
			leftButton.setText(leftText);
		}

	}

	@Override
	public final void onClick(View v) {
		// The dialog is already closed by the time any listener runs.
		dismiss();
		// The which argument tells listeners the source: 0 for the left button, 1 for the right, 2
		// for the single OK button.
		switch (v.getId()) {
		case R.id.bLeft:
			if (leftListener != null)
				leftListener.onClick(this, 0);
			break;
		case R.id.bRight:
			if (rightListener != null)
				rightListener.onClick(this, 1);
			break;
		case R.id.bDialogOk:
			// The OK button is shown when only one listener is set, so trying both null-checked
			// listeners reaches whichever one exists.
			if (leftListener != null)
				leftListener.onClick(this, 2);
			if (rightListener != null)
				rightListener.onClick(this, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * rightListener goes on the right button and leftListener on the left.
	 */
	public static void showConfirmDialog(Activity activity, String message,
			DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener leftListener) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(message);
		dialog.setLeftText("取消");
		dialog.setRightText("确定");
		dialog.setLeftListener(leftListener);
		dialog.setRightListener(rightListener);

		activity.isFinishing();
		try {
			// show() may throw when the activity's window is no longer valid; the error is only
			// logged and no dialog appears.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showCustomConfirm(Activity activity, String message,
			String leftText, String rightText, DialogInterface.OnClickListener rightListener,
			DialogInterface.OnClickListener leftListener) {
		// Empty leftText or rightText falls back to the ok and cancel strings when onCreate
		// applies them.
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(message);
		dialog.setLeftText(leftText);
		dialog.setRightText(rightText);
		dialog.setLeftListener(leftListener);
		dialog.setRightListener(rightListener);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showSingleButton(Activity activity, String title,
			String message, String buttonText, View.OnClickListener onclickListener) {
		SingleButtonDialog.showSingle(activity, title, message, buttonText,
				onclickListener);

	}

	public static void showToast(String msg) {
		if (skipNextToast) {
			skipNextToast = false;
		} else {
			// Double quotes are stripped before display, and a null msg throws from replace.
			Toast.makeText(App.getContext(), msg.replace("\"", ""), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Before onCreate buttonLayout is null, so calls from the setters change nothing until
	 * onCreate runs this again; with no listener at all the layout's own visibility stays.
	 */
	private void updateButtons() {
		if (buttonsHidden) {
			buttonLayout.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
		} else if (buttonLayout != null && !(rightListener == null && leftListener == null) ) {
			if ((rightListener != null) && (leftListener != null)) {
				buttonLayout.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only from here on; the setter calls below push the values stored before
		// show() into them.
		setContentView(R.layout.common_dialog_confirm);

		messageView = (TextView) findViewById(R.id.tvMessage);
		leftButton = (Button) findViewById(R.id.bLeft);
		rightButton = (Button) findViewById(R.id.bRight);
		okButton = (Button) findViewById(R.id.bDialogOk);
		buttonLayout = (LinearLayout) findViewById(R.id.llButtons);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		setTitle(title);
		setMessage(message);
		setRightText(rightText);
		setLeftText(leftText);
		updateButtons();
	}
}
