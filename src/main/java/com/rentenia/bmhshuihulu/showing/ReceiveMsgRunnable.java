/*
 * Runs ServiceChat.receiveMessages on whatever thread executes it; ChatServiceBinder.connect
 * starts it in a thread named receiveMsgRunnable.
 */
package com.rentenia.bmhshuihulu.showing;

import com.rentenia.tools.LogUtil;

final class ReceiveMsgRunnable implements Runnable {

	/**
	 * 接收消息
	 * @param chatservice ServiceChat对象
	 */
	ReceiveMsgRunnable(ServiceChat chatservice) {
		chatService = chatservice;
	}

	final ServiceChat chatService;

	@Override
	public final void run() {
		LogUtil.info("接收消息receiveMsgThread-running!");
		//接收消息
		chatService.receiveMessages();
	}
}
