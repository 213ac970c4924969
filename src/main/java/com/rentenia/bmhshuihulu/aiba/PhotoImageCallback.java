/*
 * Applies a loaded item photo to the list view that is tagged with its URL.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.DrawableCallback;

final class PhotoImageCallback implements DrawableCallback {
	final GirlsAdapter adapter;

	PhotoImageCallback(GirlsAdapter pAdapter) {
		adapter = pAdapter;
	}

	public final void onDrawableLoaded(Drawable pDrawable, String pImageUrl) {
		// Rows no longer tagged with the URL are skipped; a null drawable falls back to
		// yuanfenqiang.
		ImageView imageView = (ImageView) adapter.listView
				.findViewWithTag(pImageUrl);
		if (imageView != null && pDrawable != null) {
			imageView.setImageDrawable(pDrawable);
		} else if (imageView != null && pDrawable == null) {
			imageView.setImageResource(R.drawable.yuanfenqiang);
		}
	}
}
