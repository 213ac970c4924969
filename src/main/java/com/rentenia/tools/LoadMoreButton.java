/*
 * An empty RelativeLayout subclass built only from a Context.
 */
package com.rentenia.tools;

import android.content.Context;
import android.widget.RelativeLayout;

public class LoadMoreButton extends RelativeLayout {

	protected LoadMoreButton(Context context) {
		super(context);
	}
}
