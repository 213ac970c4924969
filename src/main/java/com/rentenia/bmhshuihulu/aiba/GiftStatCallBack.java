/*
 * Handles the gift statistics reply: on success it parses a list of KeyId/Num entries into the
 * activity's papaCounts and refreshes the counters; on failure it only dismisses the loading
 * dialog.
 */
package com.rentenia.bmhshuihulu.aiba;

import com.rentenia.bmhshuihulu.net.entity.SimpleEntity;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

final class GiftStatCallBack
		extends AjaxCallBack<String> {
	final LookGirlActivity activity;

	GiftStatCallBack(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(final Throwable t, final String strMsg) {
		super.onFailure(t, strMsg);
		LoadingDialog.dismiss();
	}

	@Override
	public final void onSuccess(final String data) {
		super.onSuccess(data);
		LogUtil.print(data);
		try {
			final Gson gson = new Gson();
			final SimpleEntity entity = gson.fromJson(data, SimpleEntity.class);
			if ("Success".equals(entity.getCode())) {
				final JSONArray ja = new JSONArray(entity.getMsg().toString());
				// The first six slots are zeroed so a key missing from the response shows zero and
				// not a stale count.
				for (int i = 0; i < 6; i++) {
					activity.papaCounts[i] = 0;
				}
				for (int i = 0; i < ja.length(); i++) {
					final JSONObject json = ja.getJSONObject(i);
					// Keys above six wrap by modulo seven, so KeyId 9 lands in slot 2, the same
					// slot as KeyId 3 (3 - 1).
					if (json.getInt("KeyId") > 6) {
						activity.papaCounts[json.getInt("KeyId") % 7] = json
								.getInt("Num");
					} else {
						activity.papaCounts[json.getInt("KeyId") - 1] = json
								.getInt("Num");
					}
				}
			}
		} catch (final Exception e) {
			LogUtil.error(e.toString());
		}
		// Runs even after a parse error, so counts read before it are still shown.
		activity.updatePapaCounts();
	}

}
