package com.rentenia.tools;

import android.widget.RelativeLayout;

public class LoadMoreButton extends RelativeLayout {

	protected LoadMoreButton() {
		// Passes a null Context to the layout constructor.
		super(null);
	}
}
