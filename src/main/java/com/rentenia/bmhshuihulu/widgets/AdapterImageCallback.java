/*
 * Receives a drawable loaded for one list row and puts it into that row's ImageView.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rentenia.tools.DrawableCallback;

final class AdapterImageCallback implements DrawableCallback{

	final ImageView imageView;
	final ItemListAdapter adapter;
	
	AdapterImageCallback(ItemListAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView ;
	}
	
	@Override
	public final void onDrawableLoaded(Drawable d, String url) {
		// A failed load (null) leaves whatever image the view already showed, which for a recycled
		// row is the previous item's image.
		if(d != null){
			imageView.setImageDrawable(d);
		}
	}
}
