/*
 * Scheduled task that passes the socket transport's input stream and its available byte count to
 * the handler on each run, even when the count is 0. It does nothing once the stream is null.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.uv.connection.ResponseHandler;

final class SocketReadTask implements Runnable
{
	final RtmpSocketTransport owner;
	private final ResponseHandler listener;

	public SocketReadTask(RtmpSocketTransport owner, ResponseHandler listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		if(owner.inputStream != null)
		{
			int available = 0;

			// If available() throws, the handler still gets the stream, with a count of 0.
			try { available = owner.inputStream.available(); } catch(Exception e) { }

			listener.onData(owner.inputStream, available);
		}
	}
}
