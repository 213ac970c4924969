package com.rentenia.bmhshuihulu.net;

/**
 * Told by ReceiverFront when the network comes or goes, like NetStateListener.
 */
public interface NetworkStateListener extends NetStateListener {
}
