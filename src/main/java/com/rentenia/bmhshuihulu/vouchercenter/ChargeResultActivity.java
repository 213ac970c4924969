/*
 * Shows a finished payment using only its intent extras. The header back button is its only click
 * target, and tapping it closes the screen.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;

/**
 * The outcome of a payment. Extras: "type" (2 a mall order, 1 coins, 3 VIP), "orderId",
 * "result" (paid or not) and "msg".
 */
public class ChargeResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The bundle's entries are copied into the intent, so callers must use the keys that onCreate
	 * reads.
	 */
	public static void start(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, ChargeResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_result_activity);
		// Missing extras fall back: a missing type counts as 2 and gets the payment title, and any
		// other type gets the charge title; a missing result shows the failure icon; a missing
		// orderId is printed as "null".
		Intent intent = getIntent();
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(intent.getIntExtra("type", 2) == 2 ? "支付结果" : "充值结果");
		((ImageView) findViewById(R.id.ivResult)).setImageResource(
				intent.getBooleanExtra("result", false) ? R.drawable.charge_success : R.drawable.charge_fail);
		((TextView) findViewById(R.id.tvResult)).setText(intent.getStringExtra("msg"));
		((TextView) findViewById(R.id.tvOrderId)).setText("订单号：" + intent.getStringExtra("orderId"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click means leave.
		finish();
	}
}
