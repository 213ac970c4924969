/*
 * Handles a load-more page for NewProActivity through NewProLoadMoreListener's activity field. It
 * stops the footer spinner, bumps pageIndex, parses the ResultEntity wrapper and appends its
 * MallEntity array to the adapter. Page and row totals go into NewProActivity's static fields.
 * noMoreData is set once the current page reaches the total, and the no-data view follows whether
 * the adapter is empty.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class ProductListCallBack extends AjaxCallBack<String> {

	ProductListCallBack(NewProLoadMoreListener newProLoadMoreListener) {
		this.owner = newProLoadMoreListener;
	}

	@Override
	public final void onFailure(Throwable t, String strMsg) {
		this.owner.activity.refreshView.onFooterRefreshComplete();
		super.onFailure(t, strMsg);
	}

	@Override
	public final void onSuccess(String t) {
		this.owner.activity.refreshView.onFooterRefreshComplete();
		// pageIndex advances before parsing, so a malformed body still moves on to the next page.
		this.owner.activity.pageIndex++;
		try {
			// throws when the response is not a JSON object
			new JSONObject(t);

			Gson gson = new Gson();
			ResultEntity jsonEntity = gson.fromJson(t, ResultEntity.class);
			JsonArray jsonArray = jsonEntity.getContent();
			jsonEntity.getExtras();
			NewProActivity.totalPages = jsonEntity.getPageTotal();
			NewProActivity.totalRows = jsonEntity.getRowTotal();

			List<MallEntity> items = gson.fromJson(jsonArray,
					new ProductListTypeToken(this).getType());

			this.owner.activity.adapter.addItems(items);
			this.owner.activity.adapter.notifyDataSetChanged();
			this.owner.activity.gridView.smoothScrollBy(100,0);
			if (jsonEntity.getCurrentPage() >= jsonEntity.getPageTotal()) {
				this.owner.activity.noMoreData = true;
			}

			if (this.owner.activity.adapter.getItems().size()==0) {
				this.owner.activity.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
			} else {
				this.owner.activity.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any parse failure shows the no-data view, even if earlier pages are already listed.
			this.owner.activity.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);

		}
	}

	final NewProLoadMoreListener owner;

}
