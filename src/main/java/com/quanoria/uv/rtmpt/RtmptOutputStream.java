/*
 * Output stream that turns each block write into one RTMPT send request on the owning transport.
 * Once an encryptor is set, it first RC4-encrypts the bytes in place.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

final class RtmptOutputStream extends OutputStream
{
	final RtmptHttpTransport owner;

	private Rc4Cipher encryptor = null;

	public RtmptOutputStream(RtmptHttpTransport owner)
	{
		this.owner = owner;
	}

	public final void setEncryptor(Rc4Cipher encryptor)
	{
		this.encryptor = encryptor;
	}

	/*
	 * OutputStream
	 */

	@Override
	public final void flush()
	{
	}

	@Override
	public final void write(int b)
	{
		// Single-byte writes throw; only array writes are sent.
		throw new IllegalArgumentException("TransportLayerRtmptHttpUrlConnection#write(int) method is not supported");
	}

	@Override
	public final void write(byte[] bytes, int off, int len) throws IOException
	{
		// Encryption changes the caller's array, so the plaintext is gone after write.
		if(encryptor != null)
			encryptor.processBytes(bytes, off, bytes, off, len);

		// Queued behind the earlier requests; the poll task reads their answers in order.
		owner.setConnection(owner.sendData(bytes, off, len));
	}
}
