/*
 * Wraps an input stream and stops reading from it after a fixed number of bytes, reporting end of
 * stream once that budget is spent. Every read and skip clamps its request to remaining and then
 * subtracts what the source reports.
 */
package com.quanoria.io;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream
{
	private final InputStream source;
	private int remaining; // number of bytes available in stream

	public LimitedInputStream(final InputStream source, final int available)
	{
		if (available < 0) throw new IllegalArgumentException("Parameter 'available' is negative");
		this.source = source;
		this.remaining  = available;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	@Override
	public final int available() throws IOException
	{
		// Never reports more than the budget, even if the source holds more.
		return Math.min(this.remaining, source.available());
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public final int read() throws IOException
	{
		int b = -1;

		if (this.remaining > 0)
		{
			b = source.read();
			this.remaining--;
		}

		return b;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public final int read(final byte b[], final int off, final int len) throws IOException
	{
		if (len > 0 && this.remaining <= 0) return -1;
		// Asks the source for at most remaining bytes; with 5 left, a request for 8 reads up to 5.
		final int bytesRead = source.read(b, off, this.remaining < len ? this.remaining : len);
		this.remaining -= bytesRead;
		return bytesRead;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public final long skip(final long n) throws IOException
	{
		long bytesSkipped = 0;
		// A negative n or an exhausted budget skips nothing and leaves the source untouched.
		final long allowed = Math.min(n, this.remaining);

		if (allowed > 0)
		{
			bytesSkipped = source.skip(allowed);
			this.remaining -= bytesSkipped;
		}

		return bytesSkipped;
	}
}
