/*
 * Stand-in for the Baidu ad SDK's AdView (com.baidu.mobads), which no registry serves and which is an
 * ad service: an empty view that shows no ad.
 */
package com.baidu.mobads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever loaded, so the listener is never told. */
	public void setListener(AdViewListener listener) {
	}
}
