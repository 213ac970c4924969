/*
 * Delivers an asynchronously loaded drawable to whichever grid ImageView is tagged with its url,
 * and shows the default product image when no drawable came back. If no view carries that tag, the
 * result is dropped.
 */
package com.rentenia.bmhshuihulu.mall;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.DrawableCallback;

final class MallImageCallback implements DrawableCallback {

	MallImageCallback(MallGridAdapter mallGridAdapter) {
		this.owner = mallGridAdapter;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable, String imageUrl) {
		ImageView shopImg = (ImageView) owner.gridView
				.findViewWithTag(imageUrl);
		if (shopImg != null && drawable != null)
			shopImg.setImageDrawable(drawable);
		else if (shopImg != null && drawable == null)
			shopImg.setImageResource(R.drawable.pro_default);
	}

	final MallGridAdapter owner;
}
