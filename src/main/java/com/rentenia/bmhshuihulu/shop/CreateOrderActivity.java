/*
 * Shows the order confirmation for goods passed in by ShoppingCartActivity and submits the order.
 * start puts the total, an items string and a display string into the intent. onCreate calls
 * refreshPrice to work out shipping and draw one row per good, and loadAddress to fill the
 * receiver from the stored address. loadAddress runs again in onResume, so an address saved in
 * AddAddressActivity shows on return. Submitting requires a full address, shows progressDialog,
 * and sends the intent's items string through ApiClient.createOrder with an OrderCreateCallback.
 */
package com.rentenia.bmhshuihulu.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.vouchercenter.ProgressDialogUtil;
import com.rentenia.bmhshuihulu.vouchercenter.VoucherCheck;
import com.rentenia.bmhshuihulu.vouchercenter.VoucherLoader;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StringUtil;

import java.util.List;

public class CreateOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton expressRadio;
	private double payAmount;
	private Button changeAddressButton;
	RadioButton alipayRadio;
	private TextView payView;// 应付款
	private TextView totalView;// 总金额
	private TextView expressView;// 快递费用
	private TextView baoyouInfoView;
	private TextView receiverView, addressView;
	private LinearLayout goodsContainer;
	private double totalMoney;
	private EditText messageEdit;
	private ScrollView scrollView;
	private int provinceId;
	private int cityId;
	private String province;
	private String city;
	private String receiverName;
	private String detailAddress;
	private String attrs;
	String mobile;
	String remark;
	int tempCount;
	private AddressEntity address;

	/**
	 * Encodes one good in the same field order as describeGoodsList: picture, title, sku,
	 * quantity, price, joined by "::".
	 */
	public static String describeGoods(GoodsEntity entity) {
		return entity.getPic() + "::" + entity.getTitle() + "::"
				+ entity.getSkuName() + "::" + entity.getNum() + "::"
				+ entity.getPrice();
	}

	/**
	 * Goods are separated by "||", and no separator follows the last one. Two goods give
	 * "p1::t1::s1::2::9.9||p2::t2::s2::1::5". refreshPrice splits this back by position, so a
	 * field containing either separator shifts the parsed fields.
	 */
	public static String describeGoodsList(List<GoodsEntity> goodsList) {
		String attrs = "";
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsEntity entity = goodsList.get(i);
			attrs += entity.getPic() + "::" + entity.getTitle() + "::"
					+ entity.getSkuName() + "::" + entity.getNum() + "::"
					+ entity.getPrice();
			if (i < goodsList.size() - 1) {
				attrs += "||";
			}
		}
		return attrs;
	}

	public static void start(final Activity activity, double totalMoney,
			String items, String attrs) {
		Intent intent = new Intent(activity, CreateOrderActivity.class);
		intent.putExtra("totalMoney", totalMoney);
		intent.putExtra("items", items);
		intent.putExtra("attrs", attrs);
		activity.startActivity(intent);
	}

	// remembers the phone number in a comma-separated list
	static void saveUserPhone(String phone) {
		// The duplicate test is a substring search, so a number contained in an existing entry is
		// not appended again.
		String phones = ScreenUtil.getString("shl_user_phone");
		if (TextUtils.isEmpty(phones)) {
			ScreenUtil.putString("shl_user_phone", phone);
		} else if (phones.indexOf(phone) == -1) {
			ScreenUtil.putString("shl_user_phone", phones + "," + phone);
		}
	}

	final void refreshPrice() {
		// The free-shipping threshold is 100 when alipayRadio is checked and 168 otherwise. At or
		// below it, 12 is added. With alipay, a total of 80 pays 92 and is told to buy 20 more; a
		// total of 150 without alipay pays 162.
		int minbaoyou;
		if (alipayRadio.isChecked()) {
			minbaoyou = 100;
		} else {
			minbaoyou = 168;
		}

		// Because the test is <=, a total exactly at the threshold still pays the 12 fee: 100 with
		// alipay pays 112.
		if (totalMoney <= minbaoyou) {

			payAmount = totalMoney + 12;
			expressView.setText("￥12.00");
			baoyouInfoView.setText("再购买"
					+ DensityUtil.format(minbaoyou - totalMoney)
					+ "元 可享受全场买" + minbaoyou + "包邮");
		} else {
			payAmount = totalMoney;

			expressView.setText("包邮");
			baoyouInfoView.setText(" 全场买" + minbaoyou + "包邮");
		}
		payView.setText("￥" + DensityUtil.format(payAmount));
		// With null or empty attrs, no goods rows are drawn and totalView keeps its layout text.
		if (!TextUtils.isEmpty(attrs)) {
			LogUtil.log("attrs:" + attrs);
			String[] goodsarray = StringUtil.split(attrs, "||");
			// The count is the number of "||" entries, not the sum of quantities: two entries with
			// quantity 3 each show 2.
			totalView.setText("共" + goodsarray.length + "件商品，总计  ￥"
					+ DensityUtil.format(totalMoney));
			// Clearing first makes each call redraw the list instead of appending duplicate rows.
			goodsContainer.removeAllViews();
			for (String goodsString : goodsarray) {
				String[] goodsParams = StringUtil.split(goodsString, "::");

				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						CreateOrderActivity.this).inflate(
						R.layout.order_detail_goods_item, null);
				ImageView goodsImage = (ImageView) linearLayout
						.findViewById(R.id.goodsImage);
				TextView goodsName = (TextView) linearLayout
						.findViewById(R.id.goodsName);
				TextView goodsSkuTv = (TextView) linearLayout
						.findViewById(R.id.goodsSkuTv);
				TextView goodsNumberTv = (TextView) linearLayout
						.findViewById(R.id.goodsNumberTv);
				TextView goodsPriceTv = (TextView) linearLayout
						.findViewById(R.id.goodsPriceTv);
				goodsContainer.addView(linearLayout);
				// The divider is added before its size is set, because a new View has no layout
				// params until a parent assigns default ones in addView.
				View guideLineView = new View(this);
				goodsContainer.addView(guideLineView);
				guideLineView
						.setBackgroundColor(android.graphics.Color.parseColor("#e7e2de"));
				guideLineView.getLayoutParams().height = 1;
				guideLineView.getLayoutParams().width = ScreenUtil.getScreenWidth();

				// Parsing sits in the try so that a short or non-numeric entry leaves its row
				// partly filled instead of aborting the loop. The subtotal is price times
				// quantity, so "9.9" and "3" give 29.7 before formatting.
				try {
					ImageLoader2.displayImage(goodsImage, goodsParams[0]);
					goodsName.setText(goodsParams[1]);
					goodsSkuTv.setText("规格：" + goodsParams[2]);
					goodsNumberTv.setText("数量：" + goodsParams[3]);

					double price = Double.valueOf(goodsParams[4]);
					double count = Double.valueOf(goodsParams[3]);

					goodsPriceTv.setText("小计：￥" + DensityUtil.format(price * count));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void loadAddress() {
		address = AddressDao.loadAddress();
		// With no stored address, the fields and views stay as they were. A stored row with an
		// empty receiver name hides both address lines and keeps the button text.
		if (address != null) {
			Log.d("assa_add", city + "");
			city = address.getS_city();

			province = address.getS_province();

			cityId = address.getC_cityid();
			provinceId = address.getC_provinceid();
			receiverName = address.getS_name();
			mobile = address.getS_mobile();
			detailAddress = address.getS_address();

			if (TextUtils.isEmpty(receiverName)) {
				receiverView.setVisibility(View.GONE);
				addressView.setVisibility(View.GONE);

			} else {

				receiverView.setText("收件人：" + receiverName + "     " + mobile);
				addressView.setText("收货地址：" + province + " " + city + " "
						+ detailAddress);
				receiverView.setVisibility(View.VISIBLE);
				addressView.setVisibility(View.VISIBLE);
				changeAddressButton.setText("更改地址");
			}
		} else {
			Log.d("assa_adds", city + "s");
		}
	}

	private Handler handler = new PayResultHandler(this);

	final public void requestVoucher(String result) {
		new VoucherLoader().request(result, handler, this);
	}

	ProgressDialog progressDialog;

	Runnable loadTask = new OrderQueryTask(this);

	/**
	 * Nulling the field makes repeated calls do nothing, and any exception from dismiss is only
	 * printed.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			this.finish();
			break;
		case R.id.bAddAdress:
			AddAddressActivity.start(this);
			break;
		case R.id.bSubmit:
			boolean valid = false;
			// These five fields are set only by loadAddress, so submitting needs an address saved
			// through AddAddressActivity.
			if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(city)
					|| TextUtils.isEmpty(province)
					|| TextUtils.isEmpty(mobile)
					|| TextUtils.isEmpty(detailAddress)) {
				ConfirmDialog.showToast("请添加收货地址");
			} else {
				valid = true;
			}

			if (valid) {
				// The dialog is shown before VoucherCheck runs. When the check fails, no order
				// request is made here.
				progressDialog = ProgressDialogUtil.show(this, "正在提交订单..");
				boolean isValid = true;
				String paymethod;
				if (alipayRadio.isChecked()) {
					paymethod = "3";
					isValid = new VoucherCheck(this).check();
				} else {
					paymethod = "1";
				}
				if (isValid) {
					// The items string is read from the intent at submit time, not in onCreate.
					String itemslist = getIntent().getStringExtra("items");
					ApiClient.getInstance().createOrder(receiverName, mobile, detailAddress,
							itemslist, messageEdit.getText().toString(),
							paymethod, provinceId, cityId,
							new OrderCreateCallback(this));
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_order_activity);

		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		findViewById(R.id.bAddAdress).setOnClickListener(this);
		findViewById(R.id.bSubmit).setOnClickListener(this);
		goodsContainer = (LinearLayout) findViewById(R.id.orderDetailLL);
		messageEdit = (EditText) findViewById(R.id.etMsg);
		expressRadio = (RadioButton) findViewById(R.id.rbExpress);
		alipayRadio = (RadioButton) findViewById(R.id.rbAlipay);
		changeAddressButton = (Button) findViewById(R.id.bAddAdress);
		receiverView = (TextView) findViewById(R.id.tvAddress);
		addressView = (TextView) findViewById(R.id.tvAddress2);
		totalView = (TextView) findViewById(R.id.tvTotalMoney);
		expressView = (TextView) findViewById(R.id.tvExpress);
		baoyouInfoView = (TextView) findViewById(R.id.tvBaoyouInfo);
		payView = (TextView) findViewById(R.id.tvShouldPay);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		expressRadio.setOnCheckedChangeListener(new ExpressCheckedListener(this));
		alipayRadio.setOnCheckedChangeListener(new AlipayCheckedListener(this));
		// A missing extra gives a total of 0.0, which still takes the shipping fee branch in
		// refreshPrice.
		totalMoney = getIntent().getDoubleExtra("totalMoney", 0.0d);
		attrs = getIntent().getStringExtra("attrs");
		refreshPrice();
		loadAddress();
		this.scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	protected void onResume() {
		// Also runs after onCreate on first display, and again when returning from
		// AddAddressActivity after a save.
		loadAddress();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			this.scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

}
