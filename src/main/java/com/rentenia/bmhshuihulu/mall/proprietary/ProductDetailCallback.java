/*
 * Parses the detail reply with Gson, writes the comments, ranks and detail into the activity's
 * fields, and then redraws. The comment adapter is notified, and showDetail runs last, after all
 * three fields are set.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Takes a product detail reply, msg {"Detail":{…},"Comments":[…],"Ranks":[…]}, into the activity
 * and shows it. Another code's msg is shown as a toast.
 */
final class ProductDetailCallback extends AjaxCallBack<String> {
	private final ProductDetatilActivity activity;

	ProductDetailCallback(ProductDetatilActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		ConfirmDialog.showToast("加载失败，请检查网络！");
	}

	@Override
	public void onSuccess(String json) {
		try {
			JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
			// The code is read before msg because a non-Success reply carries msg as text, not as
			// the object parsed below.
			if (!"Success".equals(reply.get("code").getAsString())) {
				ConfirmDialog.showToast(reply.get("msg").getAsString());
				return;
			}
			JsonObject msg = reply.getAsJsonObject("msg");
			Gson gson = new Gson();
			activity.commitList = gson.fromJson(msg.get("Comments"),
					new TypeToken<List<ProductDetailCommitEntity>>() {
					}.getType());
			activity.rankList = gson.fromJson(msg.get("Ranks"), new TypeToken<List<ProductDetailRankEntity>>() {
			}.getType());
			activity.productDetail = gson.fromJson(msg.get("Detail"), ProductDetailEntitiy.class);
			activity.commitAdapter.notifyDataSetChanged();
			ProductDetatilActivity.showDetail(activity);
		} catch (RuntimeException e) {
			// A malformed reply, such as a missing key or a wrong type, throws a RuntimeException
			// from Gson and is only logged. Fields assigned before the failing step keep their new
			// values.
			LogUtil.error("商品详情: " + e);
		}
	}
}
