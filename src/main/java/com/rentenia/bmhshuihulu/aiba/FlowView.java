/*
 * Image view that handles its own taps. Each constructor registers the view as its own click and
 * long-click listener and enables adjustViewBounds. A tap or long press logs and shows a short
 * toast with the view's id.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 流式view中每个item的view
 */
public class FlowView extends ImageView implements View.OnClickListener,View.OnLongClickListener{
	
	private Context context;
	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupListeners();
	}
	
	public FlowView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		setupListeners();
	}
	
	private void setupListeners(){
		setOnClickListener(this);
		setOnLongClickListener(this);
		setAdjustViewBounds(true);
	}

	@Override
	public void onClick(View v) {
		Log.d("FlowView", "Click");
		Toast.makeText(context, "单击：" + getId(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onLongClick(View v) {
		Log.d("FlowView", "LongClick");
		Toast.makeText(context, "长按：" + getId(), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	
	

}
