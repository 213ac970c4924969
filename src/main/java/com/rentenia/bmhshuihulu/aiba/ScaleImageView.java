/*
 * An ImageView that sizes itself from the intrinsic width and height of its current image, which
 * setImageDrawable records and setImageResource routes through. When the offered width is bounded,
 * onMeasure fills that width at the image's aspect ratio, shrinking both sides if the result
 * exceeds a nonzero offered height. When only the height is bounded, it derives the width from the
 * height and subtracts the grandparent's vertical padding from the height. Without a recorded size
 * it measures as a plain ImageView.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentenia.tools.BitmapCallback;

public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;
	private boolean exactMeasure = false;
	private Bitmap bitmap;
	private BitmapCallback callback;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CENTER_INSIDE holds only until a width-bounded measure pass switches to CENTER_CROP.
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A bounded width wins over a bounded height; both UNSPECIFIED throws.
		if ((widthMode == MeasureSpec.EXACTLY)
				|| (widthMode == MeasureSpec.AT_MOST)) {
			exactMeasure = true;
		} else if ((heightMode == MeasureSpec.EXACTLY)
				|| (heightMode == MeasureSpec.AT_MOST)) {
			exactMeasure = false;
		} else {
			throw new IllegalStateException(
					"width or height needs to be set to match_parent or a specific dimension");
		}

		if (imageWidth == 0) {
			// not for us to measure, pass on to ImageView
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (exactMeasure) {
				// Example: width 400, image 200x100 gives height 200; an offered height of 150
				// caps it to 300x150 (integer division truncates).
				int height = (widthSize * imageHeight) / imageWidth;
				int width = widthSize;
				// A height size of 0 or less is treated as no cap.
				if (!(heightSize <= 0) && (height > heightSize)) {
					width = (heightSize * imageWidth) / imageHeight;
					height = heightSize;
				}
				// The scale type is reset on every width-bounded pass and is not restored to
				// CENTER_INSIDE afterwards.
				setScaleType(ScaleType.CENTER_CROP);
				setMeasuredDimension(width, height);

			} else {
				int height = heightSize;
				int spaceHeight = 0;
				// The grandparent must be a RelativeLayout, or the cast throws ClassCastException.
				if ((getParent() != null) && getParent().getParent() != null) {
					spaceHeight = spaceHeight
							+ ((RelativeLayout) getParent().getParent())
									.getPaddingTop();
					spaceHeight = spaceHeight
							+ ((RelativeLayout) getParent().getParent())
									.getPaddingBottom();
				}
				// width follows the full height, the padding is only taken off the height
				int width = (imageWidth * heightSize) / imageHeight;
				// Example: height 300, image 200x100 gives width 600; paddings 10 and 10 make the
				// height 280.
				height = height - spaceHeight;
				setMeasuredDimension(width, height);
			}
		}

	}
	

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bitmap);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the image's own size, which onMeasure scales (0, none: measured as an ImageView);
		// setImageBitmap comes here too
		imageWidth = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
		imageHeight = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// the resource's drawable is already set, so only its size is taken
		setImageDrawable(getDrawable());
	}

}
