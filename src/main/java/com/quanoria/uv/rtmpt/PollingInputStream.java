/*
 * Input stream over the owner's transport that reports pending data through available(). When
 * bytes are waiting it takes the length from owner.readPollCount and switches reads to that
 * stream. Otherwise it sends an idle request at most every 40 ms.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.InputStream;

final class PollingInputStream extends InputStream
{
	final RtmptConnection owner;

	private InputStream currentStream = null;
	private long lastPollTime = 0;

	public PollingInputStream(RtmptConnection owner)
	{
		this.owner = owner;
	}

	/*
	 * InputStream
	 */

	@Override
	public final int available() throws IOException
	{
		InputStream stream = owner.transport.getInputStream();

		if(stream.available() > 0)
		{
			int length = owner.readPollCount(stream);
			currentStream = stream;
			return length;
		} else {
			long time = System.currentTimeMillis();

			// The first empty check only starts the clock.
			if(lastPollTime == 0)
			{
				lastPollTime = time;
			} else if(time - lastPollTime >= 40) {
				lastPollTime = time;
				owner.sendIdle();
			}

			return 0;
		}
	}

	@Override
	public final int read() throws IOException
	{
		// Call available() first, because currentStream is set only once it has reported data.
		return currentStream.read();
	}

	@Override
	public final int read(byte[] bytes, int off, int len) throws IOException
	{
		return currentStream.read(bytes, off, len);
	}
}
