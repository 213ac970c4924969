package com.rentenia.bmhshuihulu.net;

/**
 * Told by ReceiverFront when the network comes or goes.
 */
public interface NetStateListener {
	/** @param available true when the network can be used */
	public void onNetStateChanged(boolean available);
}
