/*
 * Caches a row's child views so getView looks them up only once per inflated row; GirlsAdapter
 * fills the fields, and the adapter reference is stored but not read here.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
	public ImageView photo;
	public ImageView photoSmall;
	public TextView zanCount;
	public ImageView zanIcon;
	public View userContainer;
	public ImageView avatar;
	public LinearLayout zanLayout;
	public TextView userName;
	public ImageView messageIcon;
	public TextView address;
	public TextView age;
	final GirlsAdapter adapter;

	ViewHolder(GirlsAdapter pAdapter) {
		adapter = pAdapter;
	}
}
