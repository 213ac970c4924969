/*
 * A purchase moves through stages linked by fields. onClick shows progressDialog and, if
 * VoucherCheck passes, asks ApiClient.createCharge for an order. ChargeCallback cuts tradeNo and
 * the order text out of the reply's msg and passes the order to VoucherLoader along with
 * payHandler. payHandler checks the payment answer and, if it says paid, queries the order by
 * tradeNo. showResult then closes the dialog and opens ChargeResultActivity. Subclasses change
 * kind, type, title, amounts and status() before onCreate runs.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Buys coins ("葫芦币"). A tapped amount becomes a charge order on the server, which answers the
 * order text signed; the signed order is paid online and, when the payment client says paid, the
 * server is asked whether the order is paid.
 */
public class VoucherCenterActivity extends BaseActivity implements View.OnClickListener {
	/** What is bought: the kind the server is told, the result screen's type, the amounts (yuan). */
	protected String kind = "coin";
	protected int type = 1;
	protected String title = "葫芦币充值";
	protected int[] amounts = { 10, 30, 50, 100 };
	/**
	 * Set by ChargeCallback and read by the order query and showResult; it keeps the last order's
	 * number.
	 */
	String tradeNo;
	/**
	 * The dialog of the current submit; each outcome closes it through dismiss or showResult.
	 */
	private ProgressDialog progressDialog;

	public static void start(Context context) {
		context.startActivity(new Intent(context, VoucherCenterActivity.class));
	}

	public static void open(Context context) {
		start(context);
	}

	protected String status() {
		return "葫芦币余额：" + UserManager.getInstance().getAccountMoney();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_center_activity);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		((TextView) findViewById(R.id.tvBalance)).setText(status());
		LinearLayout list = (LinearLayout) findViewById(R.id.llAmounts);
		for (int amount : amounts) {
			Button button = new Button(this);
			// Each button carries its amount as its tag, for example 30, which onClick sends as
			// the order amount.
			button.setText(title + " " + amount + "元");
			button.setTag(amount);
			button.setOnClickListener(this);
			list.addView(button);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvHeaderLeft) {
			finish();
			return;
		}
		// The dialog is already showing when the order is sent; if the check fails it is closed at
		// once.
		progressDialog = ProgressDialogUtil.show(this, "正在提交订单..");
		if (new VoucherCheck(this).check())
			ApiClient.getInstance().createCharge(kind, (Integer) v.getTag(), new ChargeCallback());
		else
			progressDialog.dismiss();
	}

	private static String between(String text, String tag) {
		// A plain text search with no XML parsing: "<tradeNo>T1</tradeNo>" with tag tradeNo gives
		// "T1". A missing start or end tag gives null, and only the first pair is used.
		int begin = text.indexOf("<" + tag + ">");
		int end = text.indexOf("</" + tag + ">");
		return begin < 0 || end < 0 ? null : text.substring(begin + tag.length() + 2, end);
	}

	final void showResult(boolean paid, String msg) {
		progressDialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("orderId", tradeNo);
		bundle.putBoolean("result", paid);
		bundle.putString("msg", msg);
		ChargeResultActivity.start(this, bundle);
	}

	/** The charge order, signed by the server: pay it. */
	final class ChargeCallback extends AjaxCallBack<String> {
		@Override
		public void onSuccess(String body) {
			try {
				JSONObject json = new JSONObject(body);
				String msg = json.getString("msg");
				// Both values are cut out of the msg string, not read as separate JSON fields.
				tradeNo = between(msg, "tradeNo");
				String orderInfo = between(msg, "content");
				// Payment starts only on code Success with both parts present; anything else,
				// including a JSON error caught below, ends at the toast.
				if (json.getString("code").equals("Success") && tradeNo != null && orderInfo != null) {
					new VoucherLoader().request(orderInfo, payHandler, VoucherCenterActivity.this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog.dismiss();
			ConfirmDialog.showToast("订单创建失败请检查网络！");
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			progressDialog.dismiss();
			ConfirmDialog.showToast("订单创建失败请检查网络..");
		}
	}

	/** The payment client's answer; only a paid answer is checked with the server. */
	final Handler payHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message code 1 carries the payment answer string in obj; other codes are ignored.
			if (msg.what != 1)
				return;
			// resultStatus must be exactly "9000"; a missing key gives null and counts as unpaid.
			if (!"9000".equals(new PayResultParser((String) msg.obj).parse().get("resultStatus"))) {
				showResult(false, "支付失败");
				return;
			}
			ApiClient.getInstance().queryOrder(tradeNo, VoucherCenterActivity.this, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String body) {
					try {
						JSONObject json = new JSONObject(body);
						// Paid only when code is Success and msg is the number 3. A non-numeric or
						// missing msg throws and ends in the query-failed result.
						boolean paid = json.getString("code").equals("Success") && json.getInt("msg") == 3;
						showResult(paid, paid ? "充值成功！" : "充值失败！");
					} catch (Exception e) {
						showResult(false, "订单状态查询失败！");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showResult(false, "订单状态查询失败，请检查网络。");
				}
			});
		}
	};
}
