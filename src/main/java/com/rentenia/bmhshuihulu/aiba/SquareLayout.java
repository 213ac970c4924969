/*
 * A RelativeLayout that measures as a square: it takes its width from the width spec, then
 * remeasures itself and its children with that width as an exact size on both axes.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures as a square whose side is the measured width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		   int wSize = this.getMeasuredWidth();
          int widthSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);  
          // The height spec is ignored, so a width of 320 always yields 320x320.
          super.onMeasure(widthSpec, widthSpec);  
	}
}
