/*
 * PLACEHOLDER for issue 4's smiley packs, written in issue 6 only so that the web package compiles
 * before the chat package lands; issue 4's file replaces it. It downloads a pack's file to storage
 * and tells the listeners when it is there.
 */
package com.rentenia.bmhshuihulu.chat;

import com.rentenia.bmhshuihulu.App;
import com.rentenia.tools.DownloadHub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SmileyManager {
	private static final List<Runnable> listeners = new ArrayList<Runnable>();

	private static File file(String name) {
		return new File(App.getContext().getFilesDir(), "smiley_" + name);
	}

	public static boolean isDownloaded(String name) {
		return name != null && file(name).isFile();
	}

	public static void download(String name, String url) {
		DownloadHub.download(url, file(name).getPath(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				for (Runnable listener : new ArrayList<Runnable>(listeners))
					listener.run();
			}
		});
	}

	public static void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public static void removeListener(Runnable listener) {
		listeners.remove(listener);
	}
}
