/*
 * Appends a later wall page to the adapter, then updates the shared list and the page counter.
 */
package com.rentenia.bmhshuihulu.amusement;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.aiba.GirlsEntity;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.List;

/**
 * A further page of the wall, added below the photos shown; the last page ends the loading.
 */
final class GirlWallPageCallback extends AjaxCallBack<String> {
	final GirlWallActivity fragment;

	GirlWallPageCallback(GirlWallActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		try {
			Gson gson = new Gson();
			ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);
			// The list arrives as a JSON string inside the result's content, so it is parsed a
			// second time.
			List<GirlsEntity> girls = gson.fromJson(resultEntity.getContent(), new GirlsListType(fragment).getType());
			fragment.adapter.addItems(girls);
			fragment.adapter.notifyDataSetChanged();
			// The static girlsList is pointed at the adapter's items after each page.
			GirlWallActivity.girlsList = fragment.adapter.getItems();
			// Advanced only after the items are added, so a page that fails to parse leaves
			// pageIndex unchanged.
			GirlWallActivity.pageIndex++;
			// Current page 3 of 3 gives 3 >= 3 and marks the last page; page 2 of 3 does not.
			if (resultEntity.getCurrentPage() >= resultEntity.getPageTotal())
				GirlWallActivity.markLastPage(fragment);
		} catch (Exception e) {
			LogUtil.error(e.toString());
		}
		// Runs after the try, so the spinner stops whether or not parsing succeeded.
		fragment.gridView.stopLoadMore();
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		fragment.gridView.stopLoadMore();
	}
}
