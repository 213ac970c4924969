/*
 * Scheduled task that delivers one response to the handler per run while the owner is waiting. It
 * takes the length from readPollCount, wraps the stream in a cipher when an encryptor is set, and
 * passes a view limited to that length. It then sends an idle request once the owner's
 * nextPollTime has passed.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;
import com.quanoria.io.CipherInputStream;
import com.quanoria.io.LimitedInputStream;
import com.quanoria.uv.connection.ResponseHandler;

import java.io.InputStream;

final class ReadTask implements Runnable
{
	final RtmptConnection owner;
	private final ResponseHandler listener;
	private Rc4Cipher encryptor;

	public ReadTask(RtmptConnection owner, ResponseHandler listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	public final void setEncryptor(Rc4Cipher encryptor)
	{
		this.encryptor = encryptor;
	}
	
	@Override
	public final void run()
	{
		// The time is taken before reading, so the idle check compares against the start of the
		// run.
		long now = System.currentTimeMillis();

		try {
			InputStream stream = owner.transport.getInputStream();

			if(owner.waiting && stream.available() > 0)
			{
				final int length = owner.readPollCount(stream);

				owner.waiting = false;

				if(length > 0)
				{
					InputStream byteStream = encryptor != null ? new CipherInputStream(stream, encryptor) : stream;
					listener.onData(new LimitedInputStream(byteStream, length), length);
				} else {
					// A zero count still gives the handler one call, with no stream.
					listener.onData(null, 0);
				}
			}

			if(now > owner.nextPollTime)
			{
				owner.sendIdle();
			}
		} catch(ConnectionLostException e) {
			// A lost connection is reported to the handler as text. Any other failure only clears
			// the waiting flag.
			listener.onText(e.getMessage());
		} catch(Exception e) {
			owner.waiting = false;
		}
	}
}
