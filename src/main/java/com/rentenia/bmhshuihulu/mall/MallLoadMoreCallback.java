/*
 * Handles the response to a next-page product request made by MallLoadMoreListener. It stops the
 * load-more spinner and advances the fragment's page counter. It then parses the JSON into
 * MallEntity items and appends them to the fragment's grid adapter. It also updates the static
 * totals on MallProBaseFragment, marks the last page and toggles the no-data view. A body that
 * fails to parse shows the no-data view instead.
 */
package com.rentenia.bmhshuihulu.mall;

import android.util.Log;
import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class MallLoadMoreCallback extends AjaxCallBack<String> {
	
	final MallLoadMoreListener listener;
	
	MallLoadMoreCallback(MallLoadMoreListener l) {
		listener = l;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		listener.fragment.refreshView.onLoadMoreComplete();
		super.onFailure(t, strMsg);
	}

	@Override
	public final void onSuccess(String json) {
		Log.d("canshu-------------1", "t:" + listener.fragment.shopType + "p:"
				+ listener.fragment.typeId + "c:" + listener.fragment.currentPage + "p:" + MallProBaseFragment.pageSize);

		Log.d("mall_data", json);
		listener.fragment.refreshView.onLoadMoreComplete();

		// The counter advances before parsing, so it moves on even when the body turns out to be
		// malformed.
		listener.fragment.currentPage++;

		try {
			// throws on malformed JSON
			new JSONObject(json);
			Gson gson = new Gson();
			ResultEntity result = gson.fromJson(json, ResultEntity.class);
			// 数据
			JsonArray items = result.getContent();
			result.getExtras();
			// These totals are static, so each response overwrites the values that every
			// MallProBaseFragment instance sees.
			MallProBaseFragment.totalPages = result.getPageTotal();
			MallProBaseFragment.totalRows = result.getRowTotal();

			List<MallEntity> templist = gson.fromJson(items,
					new LoadMoreTypeToken(this).getType());

			listener.fragment.currentList = templist;
			listener.fragment.adapter.addItems(templist);
			listener.fragment.adapter.notifyDataSetChanged();

			listener.fragment.shopGrid.smoothScrollBy(100, 0);
			// 判断是否是最后一页
			if (result.getCurrentPage() >= result.getPageTotal())
				listener.fragment.lastPage = true;
			// Checks the adapter's whole list, not just this page, so an empty later page still
			// leaves the earlier items shown.
			if (listener.fragment.adapter.getItems().size() == 0)
				listener.fragment.rootView.findViewById(R.id.rlNoData_g).setVisibility(
						View.VISIBLE);
			else
				listener.fragment.rootView.findViewById(R.id.rlNoData_g).setVisibility(
						View.GONE);

		} catch (Exception e) {
			// Any failure in parsing, including a null or wrongly shaped body, lands here and
			// shows the no-data view, whatever items are already listed.
			listener.fragment.rootView.findViewById(R.id.rlNoData_g).setVisibility(
					View.VISIBLE);
		}

	}

}
