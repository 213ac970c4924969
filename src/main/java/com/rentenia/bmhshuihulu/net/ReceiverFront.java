/*
 * Broadcast receiver that, on any broadcast it gets, reads network availability once from
 * ApiClient.isNetworkAvailable and passes that one value to every registered listener, in order of
 * first registration. Registering a tag again replaces its listener but keeps its place in that
 * order.
 */
package com.rentenia.bmhshuihulu.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens that show the network's state, by tag. The app registers it for connectivity changes
 * when it starts, and it tells every registered screen of each one.
 */
public final class ReceiverFront extends BroadcastReceiver {

	private static final Map<String, NetStateListener> listeners = new LinkedHashMap<String, NetStateListener>();

	public static synchronized void register(String tag, NetStateListener listener) {
		listeners.put(tag, listener);
	}

	public static synchronized void unregister(String tag) {
		listeners.remove(tag);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = ApiClient.isNetworkAvailable();
		ArrayList<NetStateListener> all;
		// The listeners are copied under the class lock, then called outside it, so a listener can
		// register or unregister while it is being told without breaking the loop.
		synchronized (ReceiverFront.class) {
			all = new ArrayList<NetStateListener>(listeners.values());
		}
		for (NetStateListener listener : all) {
			listener.onNetStateChanged(available);
		}
	}
}
