/*
 * Carries out the bound-service calls on a ServiceChat by working on its package-level fields.
 * connect builds a ChatConnection, dials, sends the heartbeat and starts the receive thread, and
 * the send calls forward to that connection. The poll methods take the oldest entry from
 * messageQueue or chatQueue, which the receive thread fills, and disconnect closes the socket that
 * thread reads. The send, disconnect, isConnected and hasSocket methods need connect to have run
 * first, since chatService.connection starts out null.
 */
package com.rentenia.bmhshuihulu.showing;

import android.util.Log;

import java.io.IOException;

/**
 * ChatService的Binder实现类
 * 
 */
final class ChatServiceBinder extends ChatServiceBase {

	final ServiceChat chatService;

	ChatServiceBinder(ServiceChat chatservice) {
		chatService = chatservice;
	}

	@Override
	public final void sendPacket(int code, int bodyPrefix, String content, int roomId) {

		// The binder takes code, bodyPrefix, content, roomId, and the connection wants content
		// first.
		chatService.connection.sendPacket(content, code, bodyPrefix, roomId);
	}

	/**
	 * 消息聊天连接 方法
	 */
	@Override
	public final void connect(String host, int port) {
		Log.i(chatService.tag, "ChatService connect()");

		// 初始化
		chatService.userInfo = chatService.userInfoProvider.getUserInfo();
		chatService.host = host;
		chatService.port = port;

		// 连接
		chatService.connection = new ChatConnection(chatService.host,
				chatService.port, chatService.userInfo);
		// Blocks for up to 5000 ms per host. If no host answers, the heartbeat is skipped because
		// output is null, and the receive thread returns at once because connected is false. The
		// port argument also goes out as the heartbeat's room field.
		chatService.connection.connect();

		// 发送心跳
		chatService.connection.sendCommand(
				chatService.connection.buildHeartbeat(),
				20002, chatService.port);

		// 开启接收消息的线程
		chatService.receiveThread = new Thread(null,
				chatService.receiveRunnable, "receiveMsgRunnable");
		chatService.receiveThread.start();
	}

	@Override
	public final void sendCommand(String content, int code, int roomId) {
		chatService.connection.sendCommand(content, code, roomId);

	}

	@Override
	public final String[] pollMessage() {
		// Removes and returns the oldest queued pair, or null when the queue is empty; lastMessage
		// is pointed at a new array, leaving the returned one unchanged.
		String[] resultBundle = null;
		if (chatService.messageQueue.size() > 0) {

			resultBundle = (String[]) chatService.messageQueue.get(0);
			chatService.lastMessage = new String[] { "0", "0" };
			chatService.messageQueue.remove(0);

		}
		return resultBundle;
	}

	@Override
	public final String[] pollChatMessage() {
		// Same as pollMessage, for chatQueue and lastChatMessage.
		String[] resultBundle = null;
		if (chatService.chatQueue.size() > 0) {

			resultBundle = (String[]) chatService.chatQueue.get(0);
			chatService.lastChatMessage = new String[] { "0", "0" };
			chatService.chatQueue.remove(0);

		}
		return resultBundle;
	}

	@Override
	public final void disconnect() {
		// 断开socket连接
		ChatConnection conn = chatService.connection;
		// Input is shut first, which ends the receive loop. Nulling the streams makes later
		// sendCommand and sendPacket calls do nothing, and isConnected answers false.
		conn.connected = false;
		try {
			if (conn.socket != null) {
				if (!conn.socket.isInputShutdown()) {
					try {
						conn.socket.shutdownInput();
						// 关闭输入流
						conn.input.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
					conn.input = null;
				}

				if (!conn.socket.isOutputShutdown()) {
					try {
						// 关闭socket的输出流
						conn.socket.shutdownOutput();
						conn.output.close();
					} catch (Exception e) {

						e.printStackTrace();
					}
					conn.output = null;
				}
				conn.socket.close();
				conn.socket = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			conn.socket = null;
		}
	}

	@Override
	public final boolean isConnected() {
		// connected is a Boolean, so a null value reads as false.
		return chatService.connection.connected == null ? false
				: chatService.connection.connected;
	}

	@Override
	public final boolean hasSocket() {
		// connect assigns socket before each dial, so this stays true even after every host
		// failed, until disconnect clears it.
		return chatService.connection.socket != null;
	}

	@Override
	public final void clearQueues() {
		// Drops every unpolled entry from both queues.
		if (chatService.messageQueue.size() > 0) {
			chatService.messageQueue.clear();
		}
		if (chatService.chatQueue.size() > 0) {
			chatService.chatQueue.clear();
		}

	}
}
