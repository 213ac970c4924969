package com.rentenia.bmhshuihulu.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;

import java.text.DecimalFormat;

/**
 * Lists the cart through a ShoppingCartAdapter, shows its total price, deletes checked items, and
 * passes the selection to CreateOrderActivity.
 */
public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private TextView totalView;
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Both are public and static, and each onCreate replaces them with the newest screen and a
	 * freshly built adapter.
	 */
	public static ShoppingCartActivity instance;
	public static ShoppingCartAdapter cart;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ShoppingCartActivity.class);
		activity.startActivity(intent);
	}

	final public void refreshTotal() {
		// The "0.00" pattern always shows two decimals, so 12.5 displays as 12.50.
		totalView.setText(priceFormat.format(cart.getTotalPrice()));
	}

	@Override
	public void onClick(View v) {
		String items;
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			finish();
			break;
		case R.id.ivHeaderRight:
			cart.removeCheckedItems();
			refreshTotal();
			break;
		case R.id.bSubmit:
			// A total of exactly 0 is treated as no selection. Otherwise the adapter's items
			// string is forwarded for the order request, and the selected goods are encoded for
			// display with describeGoodsList.
			if (cart.getTotalPrice() == 0) {
				ConfirmDialog.showToast("请选择商品");
			} else {
				items = cart.buildCheckedItemsString();
				CreateOrderActivity.start(this, cart.getTotalPrice(), items,
						CreateOrderActivity.describeGoodsList(cart.selectedItems));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.shopping_cart_activity);
		listView = (ListView) findViewById(R.id.lvMain);
		totalView = (TextView) findViewById(R.id.tvTotalMoney);
		cart = new ShoppingCartAdapter(this);
		listView.setAdapter(cart);
		findViewById(R.id.bSubmit).setOnClickListener(this);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		findViewById(R.id.ivHeaderRight).setOnClickListener(this);

		refreshTotal();
	}

}
