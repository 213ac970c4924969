package com.rentenia.bmhshuihulu.amusement;

import android.view.View;
import android.widget.AdapterView;

import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;

/**
 * A tap on an app of the list opens its detail page; the banner above the list is no app.
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final BaseFmtApps fragment;

	AppItemClickListener(BaseFmtApps fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof AppCenterEntity) {
			AppCenterEntity app = (AppCenterEntity) item;
			WebViewActivity.launch(fragment.getActivity(), fragment.detailUrlPrefix + app.getAppID(), app.getTitle());
		}
	}
}
