/*
 * Holds one grid row's image, price text and clickable container, so a recycled row needs no
 * findViewById lookups.
 */
package com.rentenia.bmhshuihulu.mall;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MallItemHolder {

	MallItemHolder(MallGridAdapter mallGridAdapter) {
		this.owner = mallGridAdapter;
	}

	public ImageView image;
	public TextView price;
	public RelativeLayout container;
	final MallGridAdapter owner;
}
