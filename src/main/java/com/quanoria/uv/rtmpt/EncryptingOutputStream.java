/*
 * Output stream that hands each written block to the owner's send, first running it through the
 * RC4 cipher once setEncryptor has supplied one.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

final class EncryptingOutputStream extends OutputStream
{
	final RtmptConnection owner;

	private Rc4Cipher encryptor = null;

	public EncryptingOutputStream(RtmptConnection owner)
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
		// Only block writes are accepted.
		throw new IllegalArgumentException("TransportLayerRtmptSocket#write(int) method is not supported!");
	}

	@Override
	public final void write(byte[] bytes, int off, int len) throws IOException
	{
		// Encryption happens in place, so the caller's array holds ciphertext after write returns.
		if(encryptor != null)
			encryptor.processBytes(bytes, off, bytes, off, len);

		owner.send(bytes, off, len);
	}
}
