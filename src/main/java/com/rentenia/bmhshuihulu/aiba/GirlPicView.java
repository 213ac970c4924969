/*
 * Photo card with a like counter. The constructor inflates the item layout and wires both like
 * controls to this view. bind fills in the count, photo and like icon from a GirlsEntity, and
 * onClick sends a like request. A user id of 0 or less opens registration instead. The requesting
 * flag blocks new requests until finishRequest clears it; the callback is given this view.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.tools.ImageLoader2;

public class GirlPicView extends RelativeLayout implements
		View.OnClickListener {
	private ImageView photoImage;
	private Context context;
	TextView zanCountView;
	ImageView zanIcon;
	GirlsEntity girlsEntity;
	boolean requesting;

	public GirlPicView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false and then added, so the item layout becomes a child of
		// this layout.
		View view = inflater.inflate(R.layout.photo_view_item, this, false);
		this.addView(view);

		zanCountView = (TextView) this.findViewById(R.id.tvZan);
		zanIcon = (ImageView) this.findViewById(R.id.ivZan);

		this.findViewById(R.id.ivZan).setOnClickListener(this);
		this.findViewById(R.id.tvZan).setOnClickListener(this);
	}
	
	/** The like request has been answered; the next tap may send one. */
	static void finishRequest(GirlPicView view) {
		view.requesting = false;
	}

	/**
	 * Must run before a like tap, because onClick reads girlsEntity.
	 */
	public final void bind(GirlsEntity girlsEntity) {
		this.girlsEntity = girlsEntity;
		
		String clickRateStr = girlsEntity.getClickRate() + "";
		zanCountView.setText(clickRateStr);
		photoImage = (ImageView) this.findViewById(R.id.ivImg);
		// The old bitmap is cleared before loading, so a reused card does not show the previous
		// photo.
		photoImage.setImageBitmap(null);

		ImageLoader2.displayImage(photoImage, girlsEntity.getBigUrl());

		if (this.girlsEntity.getIsClick() == 1) {
			zanIcon.setImageResource(R.drawable.user_page_female_zan);
		} else {
			zanIcon.setImageResource(R.drawable.user_page_female_zan_white);
		}

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivZan:
		case R.id.tvZan:
			if (UserManager.getInstance().getUserId() <= 0) {
				RegisterIndexActivity.start(context);
				return;
			}
			
			if (requesting) {
				return;
			}
			requesting = true;
			// The third argument is true when IsClick is not 1: a liked photo sends false and an
			// unliked one sends true.
			ApiClient.getInstance().likePhoto(girlsEntity.getPhotoId() + "", UserManager.getInstance().getUserId() + "",  girlsEntity.getIsClick() == 1 ? false:true,
					new LikeCallBack(this));
			
			
			break;
		}
	}

}
