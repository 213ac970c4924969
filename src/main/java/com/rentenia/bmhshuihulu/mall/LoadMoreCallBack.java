/*
 * Handles a next-page response for BaseAction's load-more. It stops the footer spinner, advances
 * currentPage, then parses the ResultEntity wrapper and appends its product array to the adapter.
 * Page and row totals go into BaseAction's static fields, and lastPage stops LoadMoreListener from
 * requesting more.
 */
package com.rentenia.bmhshuihulu.mall;

import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class LoadMoreCallBack extends AjaxCallBack<String> {

	LoadMoreCallBack(LoadMoreListener loadMoreListener) {
		owner = loadMoreListener;
	}

	@Override
	public final void onFailure(Throwable error, String s) {
		owner.owner.refreshView.onFooterRefreshComplete();
		super.onFailure(error, s);
	}

	@Override
	public final void onSuccess(String result) {
		owner.owner.refreshView.onFooterRefreshComplete();
		// The page is advanced before parsing, so it moves on even when the body fails to parse.
		owner.owner.currentPage = owner.owner.currentPage + 1;

		try {
			// throws when the response is not a JSON object
			new JSONObject(result);

			Gson gson = new Gson();
			ResultEntity jsonEntity = gson.fromJson(result, ResultEntity.class);
			JsonArray jsonArray = jsonEntity.getContent();
			jsonEntity.getExtras();

			BaseAction.totalPages = jsonEntity.getPageTotal();
			BaseAction.totalRows = jsonEntity.getRowTotal();

			owner.owner.currentList = gson.fromJson(jsonArray,
					new ProListTypeToken(owner.owner).getType());

			owner.owner.adapter.addItems(owner.owner.currentList);
			owner.owner.adapter.notifyDataSetChanged();
			owner.owner.shopGrid.smoothScrollBy(100, 0);
			// For example, currentPage 3 with pageTotal 3 marks the last page.
			if (jsonEntity.getCurrentPage() >= jsonEntity.getPageTotal()) {
				// 加载完所有数据
				owner.owner.lastPage = true;
			}

			owner.owner.adapter.getItems().size();
		} catch (Exception e) {
		}
	}

	final LoadMoreListener owner;
}
