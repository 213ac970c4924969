/*
 * Clears the three caches in order on the click, then confirms with a toast. The activity
 * reference is used only as the file cache's context.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.DialogInterface;

import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.db.FileCache;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.KeyValueCache;

/**
 * "清除" of the clear-cache question: empties the key-value cache, the file cache of pictures and
 * the downloaded images on the storage card.
 */
final class ClearCacheListener implements DialogInterface.OnClickListener {

	private final SettingActivity activity;

	ClearCacheListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KeyValueCache.clearAll();
		FileCache.getInstance(activity).clear();
		ImageLoader2.clearCache();
		ConfirmDialog.showToast("缓存已清除");
	}
}
