/*
 * Image view that measures normally while scaleWidth is 0; otherwise it switches to CENTER_CROP
 * and reports scaleWidth by scaleHeight, ignoring the parent's specs. Both constructors start in
 * CENTER_INSIDE.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The Class AbScaleImageView. 不拉伸，只缩放到背景区域
 */
public class AbScaleImageView extends ImageView {

	/**
	 * A fixed size for onMeasure; 0 keeps ImageView's own measurement.
	 */
	private int scaleWidth;
	private int scaleHeight;
	private Bitmap bmp;
    
	public AbScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
	}
	
	public AbScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
	}
	
    @Override  
    protected void onMeasure(int widthMeasureSpec, int  heightMeasureSpec) {

		if(scaleWidth == 0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}else{
			setScaleType(ImageView.ScaleType.CENTER_CROP);
			setMeasuredDimension(scaleWidth,scaleHeight);
		}
	} 

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only images set through this method are kept in bmp; drawables and resources do not
		// update it.
		bmp = bm;
		super.setImageBitmap(bmp);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
	
		super.setImageResource(resId);
	}
}
