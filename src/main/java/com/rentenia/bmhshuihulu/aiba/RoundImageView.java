/*
 * Draws its image clipped to a rounded rectangle that covers the view. Layout stores the view's
 * size in bounds. draw then paints a white rounded rectangle into a layer and draws the image into
 * a second layer with SRC_IN, so only the pixels inside the rectangle remain.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView{
	 private final RectF          bounds     = new RectF();
	   /**
	    * Radius in dp; initPaints converts it to pixels once, so 6 at density 2 becomes 12.
	    */
	   private float                cornerRadius = 6;
	   private final Paint          maskPaint  = new Paint();
	   private final Paint          fillPaint  = new Paint();
	 
	 
	   public RoundImageView(Context context)
	   {
	      super(context);
	      initPaints();
	   }
	 
	   public RoundImageView(Context context, AttributeSet attrs)
	   {
	      super(context, attrs);
	      initPaints();
	   }
	 
	   private void initPaints(){
	 
	      maskPaint.setAntiAlias(true);
	      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	 
	      fillPaint.setAntiAlias(true);
	      fillPaint.setColor(Color.WHITE);
	      cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
	   }
	 
	   @Override
	   public void draw(Canvas canvas)
	   {
	      // Draw the rounded mask, then the image clipped to it with SRC_IN
	      canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
	      canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
	      canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
	 
	    super.draw(canvas);
	    canvas.restore();
	   }
	 
	   @Override
	   protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	   {
	      super.onLayout(changed, left, top, right, bottom);
	 
	      final int w = getWidth();
	      final int h = getHeight();
	      // draw clips to bounds, which stays empty until the first layout.
	      bounds.set(0,0,w,h );
	      
	   }
}
