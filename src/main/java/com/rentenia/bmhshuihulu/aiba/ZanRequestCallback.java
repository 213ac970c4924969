/*
 * Handles the server reply to a like or unlike sent from GirlsAdapter. Either outcome clears the
 * adapter's requesting flag first, so another tap can start a request. On a "Success" code, the
 * count text and the entity's clickRate move by one in the direction set by the current state,
 * then isClick flips and the icon follows it.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class ZanRequestCallback extends AjaxCallBack<String> {
	final GirlsAdapter adapter;
	final GirlsEntity entity;
	final View itemView;

	ZanRequestCallback(GirlsAdapter adapter, GirlsEntity entity, View itemView) {
		this.adapter = adapter;
		this.entity = entity;
		this.itemView = itemView;
	}

	public final void onFailure(Throwable t, String strMsg) {
		super.onFailure(t, strMsg);
		adapter.requesting = false;
		ConfirmDialog.showToast("点赞失败！请重试");
	}

	public final void onSuccess(String s) {
		super.onSuccess(s);
		adapter.requesting = false;

		LogUtil.log("点赞：" + s);

		try {
			JSONObject json = new JSONObject(s);
			// Any other code shows the server's msg. tvZans and ivZans are looked up inside the
			// tapped view, so they must be its descendants.
			if ("Success".equals(json.get("code"))) {
				if (entity.getIsClick() == 1) {
					((TextView) itemView.findViewById(R.id.tvZans))
							.setText((entity.getClickRate() - 1) + "");
					ConfirmDialog.showToast("取消赞成功！");
					entity.setClickRate(entity.getClickRate() - 1);
				} else {
					((TextView) itemView.findViewById(R.id.tvZans))
							.setText((entity.getClickRate() + 1) + "");
					ConfirmDialog.showToast("点赞成功！");
					entity.setClickRate(entity.getClickRate() + 1);
				}
				// 1 - x maps 1 to 0 and 0 to 1.
				entity.setIsClick(1 - entity.getIsClick());
				if (entity.getIsClick() == 0) {
					((ImageView) itemView.findViewById(R.id.ivZans))
							.setImageResource(R.drawable.user_page_female_zan_white);
				} else {
					((ImageView) itemView.findViewById(R.id.ivZans))
							.setImageResource(R.drawable.user_page_female_zan);
				}

			} else {
				ConfirmDialog.showToast("点赞失败，" + json.get("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ConfirmDialog.showToast("点赞失败！请重试");
		}
	}
}
