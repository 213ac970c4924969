/*
 * Fills the area picker from the area list reply. The reply's msg is itself a JSON string, parsed
 * again to reach AreaInfo, which Gson turns into entities that replace the adapter's items.
 */
package com.rentenia.bmhshuihulu.more;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Reply of the area list ({"AreaType":2|3,"AreaInfo":[{"ID","Name"}]}): the picker shows it.
 */
final class ModifyCallback extends AjaxCallBack<String> {

	private final SettingAddressActivity activity;

	ModifyCallback(SettingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		LoadingDialog.dismiss();
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public void onSuccess(String json) {
		// The loading dialog closes first, so it is gone whatever the reply holds.
		LoadingDialog.dismiss();
		try {
			JSONObject reply = new JSONObject(json);
			if (!"Success".equals(reply.getString("code"))) {
				ConfirmDialog.showToast("数据获取失败！");
				return;
			}
			String areas = new JSONObject(reply.getString("msg")).getString("AreaInfo");
			// Arrays.asList gives a fixed-size list, which the adapter only reads.
			activity.adapter.items = Arrays.asList(new Gson().fromJson(areas, AddressSetEntity[].class));
			activity.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
	}
}
