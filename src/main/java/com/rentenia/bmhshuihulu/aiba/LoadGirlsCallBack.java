/*
 * Handles a page of profiles: it dismisses the loading dialog, advances the shared page index,
 * appends the profiles other than the signed-in user's own, tops up the pager's view pool and
 * rebinds the adapter while keeping the current page. Once the index passes the reported page
 * total it marks the list as exhausted.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.util.Log;

import com.rentenia.bmhshuihulu.amusement.GirlWallActivity;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

final class LoadGirlsCallBack
		extends AjaxCallBack<String> {
	final LookGirlActivity activity;

	LoadGirlsCallBack(final LookGirlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(final Throwable t, final String strMsg) {
		LoadingDialog.dismiss();
		super.onFailure(t, strMsg);
	}

	@Override
	public final void onSuccess(final String data) {
		Log.d("app---------------------------------", "sdsdsd");
		Log.d("----------------------", data);
		LoadingDialog.dismiss();
		// Counts every successful response, even one with no content. The wall appends to the same
		// list, so it goes on from the same page.
		activity.pageIndex++;
		GirlWallActivity.pageIndex = activity.pageIndex;
		final Gson gson = new Gson();
		// A body that is not a page (empty, not JSON, no content) adds no girls.
		try {
			final ResultEntity result = gson.fromJson(data, ResultEntity.class);
			final int l = result.getContent().size();
			for (int i = 0; i < l; i++) {
				final GirlsEntity girl = gson.fromJson(result.getContent().get(i),
						GirlsEntity.class);
				// Entries with the signed-in user's own ID are skipped so a user doesn't page to
				// their own profile.
				if (UserManager.getInstance().getUserId() != girl.getUserID())
					activity.girls.add(girl);
			}
			// Setting the adapter again rebuilds the pages, so the current item is read first and
			// restored afterwards without animation.
			final int currentPage = activity.mainPager.getCurrentItem();
			// Four fresh views join the pool that GirlPagerAdapter takes pages from.
			activity.pageViews.add(new GirlPicView(activity));
			activity.pageViews.add(new GirlPicView(activity));
			activity.pageViews.add(new GirlPicView(activity));
			activity.pageViews.add(new GirlPicView(activity));
			activity.mainPager.setAdapter(activity.pagerAdapter);
			activity.mainPager.setCurrentItem(currentPage, false);
			if (activity.pageIndex > result.getPageTotal()) {
				LookGirlActivity.markNoMoreGirls(activity);
			}
		} catch (Exception e) {
			LogUtil.error(e.toString());
		}
	}
}
