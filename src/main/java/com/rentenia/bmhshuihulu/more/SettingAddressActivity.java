/*
 * Area picker for a user address. Each load goes through modifyAddress, which shows a loading
 * dialog and asks ApiClient.getAreaList, with results handed to ModifyCallback. onCreate loads the
 * top list with (2, 1, 0), and item taps go to AddressItemClickListener. `level` records depth.
 * The back text and the hardware back key both reload the top list when level is not 1, and close
 * the screen when it is.
 */
package com.rentenia.bmhshuihulu.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

public class SettingAddressActivity extends Activity implements
		OnClickListener {

	private ListView listView;
	AddressAdapter adapter;
	private TextView backText;
	String nameText = "", phoneText = "", detailText = "";

	public static void start(Activity act) {
		Intent intent = new Intent(act, SettingAddressActivity.class);
		act.startActivity(intent);
	}


	/**
	 * Value 1 means the top list is shown; any other value makes back reload it instead of
	 * finishing.
	 */
	int level = 1;

	/**
	 * 修改地址
	 */
	public final void modifyAddress(int categoryId, int parentId, int index) {
		LogUtil.debug("修改地址的参数:" + categoryId + "," + parentId + "," + index);
		// The loading dialog is shown before the request and is left to the callback, which
		// receives this activity.
		LoadingDialog.show(this);
		ApiClient.getInstance().getAreaList(categoryId, parentId, index,
				new ModifyCallback(this));

	}

	@Override
	public void onClick(View v) {
		if (level != 1) {

			level = 1;
			modifyAddress(2, 1, 0);
		} else {
			finish();
		}
	}

	int categoryId, parentId;
	int index;
	String addressTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_address_activity);
		listView = (ListView) findViewById(R.id.lv);
		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);
		backText = (TextView) findViewById(R.id.backTv);
		backText.setOnClickListener(this);

		modifyAddress(2, 1, 0);

		listView.setOnItemClickListener(new AddressItemClickListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Acting only on ACTION_DOWN makes one press act once, and returning true keeps the
		// default back handling from also finishing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (level != 1) {

				level = 1;
				modifyAddress(2, 1, 0);
			} else {
				finish();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
