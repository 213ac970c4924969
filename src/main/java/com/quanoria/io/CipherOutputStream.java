/*
 * Forwards bytes to a wrapped stream, XORing each with the RC4 keystream when a cipher is set and
 * passing them unchanged when it is null. Bulk writes go through a 1024-byte scratch buffer, so
 * the caller's array is never modified.
 */
package com.quanoria.io;

import com.quanoria.crypto.Rc4Cipher;
import java.io.IOException;
import java.io.OutputStream;

public final class CipherOutputStream extends OutputStream
{
	private Rc4Cipher cipher = null;
	private byte[] buffer = new byte[1024];

	private final OutputStream out;

	public CipherOutputStream(final OutputStream out, final Rc4Cipher cipher)
	{
		this.out    = out;
		this.cipher = cipher;
	}

	public final void setCipher(final Rc4Cipher cipher)
	{
		this.cipher = cipher;
	}

	@Override
	public final void close() throws IOException
	{
		this.out.close();
	}

	@Override
	public final void flush() throws IOException
	{
		this.out.flush();
	}

	@Override
	public final void write(final int b) throws IOException
	{
		int i = b;
		if (this.cipher != null)
		{
			final byte e = this.cipher.processByte((byte) b);
			i = e & 0xff;
		}
		this.out.write(i);
	}

	@Override
	public final void write(final byte[] b, int off, int len) throws IOException
	{
		if (this.cipher == null)
		{
			this.out.write(b, off, len);
		}
		else
		{
			do
			{
				// Encrypts at most one buffer at a time, so 2500 bytes go out as 1024, 1024 and
				// 452.
				final int l = Math.min(this.buffer.length, len);
				this.cipher.processBytes(b, off, this.buffer, 0, l);
				this.out.write(this.buffer, 0, l);
				off += l;
				len -= l;
			}
			while (len > 0);
		}
	}
}
