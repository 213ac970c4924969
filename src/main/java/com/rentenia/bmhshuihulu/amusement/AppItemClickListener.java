/*
 * Opens an app's detail page in the web view when a row of an app list is tapped.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;

/**
 * A tap on an app of a list opens its detail page; the banner above the list is no app.
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment fragment;
	/**
	 * The detail address is this prefix followed directly by the app id, with no separator added.
	 */
	final String detailUrlPrefix;

	AppItemClickListener(Fragment fragment, String detailUrlPrefix) {
		this.fragment = fragment;
		this.detailUrlPrefix = detailUrlPrefix;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Asking the parent counts header rows into the position; a header yields a non-app object
		// or null, and the instanceof check skips it.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof AppCenterEntity) {
			AppCenterEntity app = (AppCenterEntity) item;
			WebViewActivity.launch(fragment.getActivity(), detailUrlPrefix + app.getAppID(), app.getTitle());
		}
	}
}
