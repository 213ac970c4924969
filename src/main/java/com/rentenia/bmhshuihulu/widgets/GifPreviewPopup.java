/*
 * Shows a focusable popup holding a white-backed GifView, dropped down beside an anchor view. Any
 * touch the popup intercepts closes it through PopupTouchDismissListener. loadImage plays straight
 * from the local cache when ImageLoader2 already has a path for the URL. Otherwise it loads the
 * URL first, and GifLoadCallback then plays the cached file.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;

public final class GifPreviewPopup {
	PopupWindow popupWindow;
	private View contentView;
	public GifView gifView;

	public GifPreviewPopup(Activity activity) {

		contentView = LayoutInflater.from(activity).inflate(
				R.layout.gif_preview_pop, null);
		gifView = (GifView) contentView.findViewById(R.id.gifView);
		gifView.setBackgroundColor(Color.WHITE);

		this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.gif_preview_pop_bg));
		this.popupWindow.setFocusable(true);
		this.popupWindow
				.setTouchInterceptor(new PopupTouchDismissListener(this));
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

	public final void showAt(View anchor) {
		// The offsets shift the popup 15 dp left and 190 dp up from its usual drop-down spot below
		// the anchor.
		popupWindow.showAsDropDown(anchor, -DensityUtil.dpToPx(15f),
				-DensityUtil.dpToPx(190f));
	}

	public final void setGif(String filePath) {
		gifView.setGifPath(filePath);
	}

	public final void loadImage(String url) {

		String localPath = ImageLoader2.getLocalPath(url);
		// An empty path means the URL is not cached yet.
		if (TextUtils.isEmpty(localPath)) {

			ImageLoader2.loadImage(url, new GifLoadCallback(this, url));
		} else {
			gifView.setGifPath(localPath);
		}
	}

}
