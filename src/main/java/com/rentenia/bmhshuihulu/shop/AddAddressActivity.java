/*
 * Lets the user enter the single shipping address kept on the device and pick its province and
 * city from server lists. onCreate prefills the form from AddressDao and calls updateAddress to
 * request provinces, which AreaCallback stores in provinceList. Picking a province in
 * AddressPickListener requests that province's cities into cityList and clears the city choice.
 * Saving validates the form, replaces the stored row in address_table and finishes, so
 * CreateOrderActivity reloads it in onResume.
 */
package com.rentenia.bmhshuihulu.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.more.AddressSetEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

import java.util.List;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit, mobileEdit, addressEdit;
	TextView cityView, provinceView;
	private AddressEntity address;
	/**
	 * Package-private, like the lists and the two TextViews, because AddressPickListener and
	 * AreaCallback write them directly. A province pick resets cityId to 0.
	 */
	int cityId, provinceId;
	/**
	 * Both lists stay null until their AreaCallback response arrives. cityList is requested only
	 * after a province is picked.
	 */
	List<AddressSetEntity> provinceList, cityList;

	public static void start(final Activity activity) {
		Intent intent = new Intent(activity, AddAddressActivity.class);
		activity.startActivity(intent);

	}

	/**
	 * Names are copied in the same order as items, so the index AddressPickListener receives on a
	 * tap maps back to the same entity.
	 */
	private boolean showPicker(final List<AddressSetEntity> items,
			final boolean showProvince) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		CharSequence[] array = new CharSequence[items.size()];
		int i = 0;
		for (AddressSetEntity cityEntity : items) {
			array[i++] = cityEntity.getName();
		}

		builder.setItems(array, new AddressPickListener(this, showProvince, items));

		builder.show();
		return false;
	}

	/**
	 * Shows the loading dialog, which AreaCallback dismisses on both success and failure.
	 * AreaCallback picks the target list from the AreaType in the response.
	 */
	final public  void updateAddress(int AreaType, int ParentID,
			int OwnerCityId) {
	
		LogUtil.log("修改地址的参数:"+AreaType+","+ParentID+","+OwnerCityId);
		LoadingDialog.show(this);
		ApiClient.getInstance().getAreaList(AreaType, ParentID, OwnerCityId, new AreaCallback(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			finish();
			break;
		case R.id.rlProvince:
			// A tap before the list arrives does nothing. The city row also stays inert until a
			// province has been picked in this screen, even when a stored address was prefilled.
			if (provinceList != null) {
				showPicker(provinceList, true);
			}
			break;
		case R.id.rlCity:
			if (cityList != null) {
				showPicker(cityList, false);
			}
			break;

		case R.id.ivHeaderRight:
			boolean save = false;
			// Checks run in the order city, province, receiver, phone, detail address, and only
			// the first failure is toasted. An unpicked city or province is detected by its
			// placeholder text.
			if ("请选择".equals(cityView.getText().toString())) {
				ConfirmDialog.showToast("请选择城市");
			} else if ("请选择".equals(provinceView.getText().toString())) {
				ConfirmDialog.showToast("请选择省份");
			} else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				ConfirmDialog.showToast("请填写收货人");
			} else {
				String phoneNum = mobileEdit.getText().toString();
				boolean phoneMatched = false;
				if (TextUtils.isEmpty(phoneNum)) {
					ConfirmDialog.showToast("请输入手机号！");
				} else if (Pattern
						.compile(
								"^[1]([3][0-9]{1}|21|59|58|57|56|55|53|52|51|50|47|[8][0-9]{1})[0-9]{8}$")
						.matcher(phoneNum).find()) {
					phoneMatched = true;
				} else {
					ConfirmDialog.showToast("你的手机号码格式不正确！请重输");
				}

				if (phoneMatched) {

					if (TextUtils.isEmpty(addressEdit.getText().toString())) {
						ConfirmDialog.showToast("请填写详细收货地址！");
					} else {
						save = true;
					}
				}
			}

			if (save) {
				String city = cityView.getText().toString();
				String province = provinceView.getText().toString();
				String name = nameEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String mobile = mobileEdit.getText().toString();
				this.address = new AddressEntity();
				this.address.setC_cityid(cityId);
				this.address.setC_provinceid(provinceId);
				this.address.setS_city(city);

				this.address.setS_province(province);
				this.address.setS_address(address);
				this.address.setS_name(name);
				this.address.setS_mobile(mobile);
				SQLiteDatabase db = new AddressDbHelper().getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("s_city", this.address.getS_city());
				values.put("s_province", this.address.getS_province());
				values.put("c_cityid", this.address.getC_cityid());
				values.put("c_provinceid", this.address.getC_provinceid());
				values.put("s_name", this.address.getS_name());
				values.put("s_address", this.address.getS_address());
				values.put("s_mobile", this.address.getS_mobile());
				// only one address is kept
				String table = "address_table";
				// A null where clause deletes every row, so AddressDao's limit 1 query reads back
				// exactly this insert.
				db.delete(table, null, null);
				db.insert(table, null, values);
				db.close();
				ConfirmDialog.showToast("保存成功！");
				this.finish();
			}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		findViewById(R.id.ivHeaderRight).setOnClickListener(this);
		findViewById(R.id.rlProvince).setOnClickListener(this);
		findViewById(R.id.rlCity).setOnClickListener(this);
		cityView = (TextView) findViewById(R.id.tvCity);
		provinceView = (TextView) findViewById(R.id.tvProvince);
		nameEdit = (EditText) findViewById(R.id.etName);
		mobileEdit = (EditText) findViewById(R.id.etMobile);
		addressEdit = (EditText) findViewById(R.id.etAddress);

		// City and province text is replaced only when non-empty. The restored ids let a save
		// without re-picking keep them.
		this.address = AddressDao.loadAddress();
		if (address != null) {
			String cityName = this.address.getS_city();
			if (!TextUtils.isEmpty(cityName)) {
				cityView.setText(cityName);
			}

			String provinceName = this.address.getS_province();
			if (!TextUtils.isEmpty(provinceName)) {
				provinceView.setText(provinceName);
			}

			cityId = this.address.getC_cityid();
			provinceId = this.address.getC_provinceid();
			nameEdit.setText(this.address.getS_name());
			mobileEdit.setText(this.address.getS_mobile());
			addressEdit.setText(this.address.getS_address());
		}

		// AreaCallback stores a response with AreaType 2 in provinceList.
		updateAddress(2, 1, 0);

	}

}
