/*
 * Pull-style input over the transport's response queue. available() looks at the oldest queued
 * connection. If it has a body, available() removes it, reads its first byte into the owner's
 * pollDelay, and returns the remaining length, and reads then go to that body. Once a body is
 * chosen, later calls report that body's own available count.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class RtmptInputStream extends InputStream
{
	final RtmptHttpTransport owner;

	private InputStream currentStream = null;
	private long lastPollTime = 0;

	public RtmptInputStream(RtmptHttpTransport owner)
	{
		this.owner = owner;
	}

	/*
	 * InputStream
	 */
	
	@Override
	public final int available() throws IOException
	{
		if(currentStream != null)
		{
			return currentStream.available();
		} else {
			try
			{
				// peek returns null on an empty queue; the resulting exception is caught below,
				// and 0 is returned.
				HttpURLConnection connection = owner.connections.peek();
				int contentLength = connection.getContentLength();

				if(contentLength > 0)
				{
					owner.connections.remove(connection);
					currentStream = new ReadMonitorStream(owner, connection.getInputStream());
					owner.pollDelay = RtmptConstants.getPollDelay(currentStream.read());

					// For example, Content-Length 11 leaves 10 readable bytes after the poll byte.
					return contentLength - 1;
				} else {
					long time = System.currentTimeMillis();

					// The first empty check starts the clock. An idle request then replaces the
					// connection when more than 40 ms have passed.
					if(lastPollTime == 0L)
					{
						lastPollTime = time;
					} else if(time - lastPollTime > 40) {
						lastPollTime = time;
						// The empty response is dropped, and a fresh idle request joins the tail
						// of the queue.
						owner.connections.remove(connection);
						owner.setConnection(owner.idleConnection());
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			return 0;
		}
	}

	@Override
	public final int read() throws IOException
	{
		// Call available() first, because currentStream is set only once a body has been found.
		return currentStream.read();
	}
	
	@Override
	public final int read(byte[] bytes, int off, int len) throws IOException
	{
		return currentStream.read(bytes, off, len);
	}
}
