/*
 * Scheduled reader for the HTTP transport. It passes each queued response to the handler, then
 * queues an idle request when no post has happened for pollDelay ms. Each body's first byte
 * updates the owner's pollDelay. The rest, decrypted when a cipher is set, goes to the handler as
 * a stream limited to its length.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;
import com.quanoria.io.CipherInputStream;
import com.quanoria.io.LimitedInputStream;
import com.quanoria.uv.connection.ResponseHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class RtmptPollTask implements Runnable
{
	final RtmptHttpTransport owner;

	private Rc4Cipher encryptor = null;
	private final ResponseHandler listener;

	public RtmptPollTask(RtmptHttpTransport owner, ResponseHandler listener)
	{
		this.owner = owner;
		this.encryptor = null;
		this.listener = listener;
	}

	public final void setEncryptor(Rc4Cipher encryptor)
	{
		this.encryptor = encryptor;
	}
	
	@Override
	public final void run()
	{
		// Reads the answer of each request posted before this run, oldest first; with none, the
		// handler still gets one idle call.
		int count = Math.max(1, owner.connections.size());

		try
		{
			for(int i = 0; i < count; i++)
				read(owner.connections.poll());

			// Any successful post moves nextPollTime ahead, so an idle request is queued only
			// after pollDelay ms without one.
			if(System.currentTimeMillis() > owner.nextPollTime)
				owner.setConnection(owner.idleConnection());
		} catch(Exception e) {
			// An exception ends this run's remaining reads and skips the idle check. Catching it
			// keeps the periodic task scheduled.
			e.printStackTrace();
		}
	}

	private void read(HttpURLConnection connection) throws Exception
	{
		try
		{
			// A null from an empty queue counts as no data.
			int contentLength = (connection == null) ? 0 : connection.getContentLength();

			if(contentLength > 0)
			{
				InputStream stream = connection.getInputStream();

				owner.pollDelay = RtmptConstants.getPollDelay(stream.read());

				InputStream byteStream = encryptor != null ? new CipherInputStream(stream, encryptor) : stream;
				listener.onData(new LimitedInputStream(byteStream, contentLength - 1), contentLength - 1);
			} else {
				listener.onData(null, 0);
			}
		} finally {
			// The connection is disconnected once onData returns, so the handler must consume the
			// stream within that call.
			if(connection != null)
				connection.disconnect();
		}
	}
}
