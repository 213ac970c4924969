/*
 * Abstract Binder holding what a bound client may do with the chat service. connect, disconnect,
 * isConnected and hasSocket manage the link, sendPacket and sendCommand send, and two pollers read
 * separate queues. Each poll hands back the oldest message as a String[]{code, text}, or null when
 * its queue is empty, so clients drain a queue by polling until null.
 */
package com.rentenia.bmhshuihulu.showing;

import android.os.Binder;

/**
 * What ServiceChat's binder offers its clients: the chat connection, frames to send, and the two
 * queues of received messages (String[]{code, text}) to poll.
 */
public abstract class ChatServiceBase extends Binder {

	public abstract void sendPacket(int code, int bodyPrefix, String content, int roomId);

	/** Connects as the current user to the hosts (comma-separated); port is the room sent in the handshake. */
	public abstract void connect(String host, int port);

	public abstract void sendCommand(String content, int code, int roomId);

	/** The oldest room or system message, or null. */
	public abstract String[] pollMessage();

	/** The oldest message addressed to this user, or null. */
	public abstract String[] pollChatMessage();

	public abstract void disconnect();

	public abstract boolean isConnected();

	public abstract boolean hasSocket();

	/**
	 * Empties both received-message queues, so anything not yet polled is lost.
	 */
	public abstract void clearQueues();
}
