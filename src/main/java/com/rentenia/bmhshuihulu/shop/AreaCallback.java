/*
 * Receives the area-list response started by AddAddressActivity.updateAddress and stores it in the
 * activity's provinceList or cityList.
 */
package com.rentenia.bmhshuihulu.shop;

import com.rentenia.bmhshuihulu.more.AddressSetEntity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class AreaCallback extends AjaxCallBack<String> {
	private final AddAddressActivity activity;

	AreaCallback(AddAddressActivity addAddressActivity) {
		activity = addAddressActivity;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		super.onFailure(t, strMsg);

	}

	@Override
	public void onSuccess(String json) {
		// The loading dialog is dismissed before parsing, so it closes even when parsing fails.
		super.onSuccess(json);
		LoadingDialog.dismiss();

		LogUtil.log("获取地域:"+json);
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			// Only code "Success" is parsed. msg holds a nested JSON object whose AreaInfo is a
			// JSON array mapped by Gson.
			if (code.equals("Success")) {
				jo = new JSONObject(jo.getString("msg"));

				int areaType = jo.getInt("AreaType");
				List<AddressSetEntity> areaList = new Gson()
						.fromJson(jo.getString("AreaInfo"),
								new AddressSetListToken(this).getType());

				// AreaType 2 fills provinceList and 3 fills cityList. Any other value leaves both
				// lists unchanged.
				if (2 == areaType) {
					this.activity.provinceList = areaList;
				} else if (3 == areaType) {
					this.activity.cityList = areaList;
				}

				
			} else {

				ConfirmDialog.showToast("数据获取失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
