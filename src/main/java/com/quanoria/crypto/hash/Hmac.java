package com.quanoria.crypto.hash;

import com.quanoria.crypto.Digest;

public final class Hmac extends DigestDelegate
{
	private static final byte IPAD = 0x36, OPAD = 0x5c;
	
	private int blockSize = 64;
	private Digest innerState = null,
				    outerState = null;
	
	public Hmac(final Digest msgDigest)
	{
		this(msgDigest, 64);
	}
	
	public Hmac(final Digest msgDigest, final int blockSize)
	{
		super("Hmac" + msgDigest.getAlgorithmName(), msgDigest);
		this.blockSize = blockSize;
		this.innerState = this.outerState = null;
	}
	
	public final void init(final Object obj)
	{
		if (obj != null)
		{
			final byte[] key = (byte[]) obj;
			this.absorbKey(key, 0, key.length);
		}
	}
	
	public final void absorbKey
	(	byte[] key,     int keyOffset,  // modified
		      int keyLength // is used as a local variable too
	)
	{
		// keys longer than a block are hashed first
		if (keyLength > this.blockSize)
		{
			this.getDigest().reset();
			this.getDigest().updateBytes(key, keyOffset, keyLength);
			key = this.getDigest().doFinal();
			keyOffset = 0;
			keyLength = key.length;
		}
		
		// shorter keys are zero padded to a full block
		if (keyLength < this.blockSize)
		{
			final byte[] b = new byte[this.blockSize];
			System.arraycopy(key, keyOffset, b, 0, Math.min(keyLength, this.blockSize));
			key = b;
			keyOffset = 0;
		}
		
		this.getDigest().reset();
		this.outerState = this.getDigest().copy();
		
		for (int i = keyOffset, e = keyOffset + this.blockSize; i < e; i++)
		{
			this.getDigest().update((byte) (key[i] ^ IPAD));
			this.outerState.update((byte) (key[i] ^ OPAD));
		}

		this.innerState = this.getDigest().copy();
	}
	
	@Override
	public final byte[] doFinal()
	{
		if (this.innerState == null) throw new IllegalStateException("HMAC not initialised");

		final byte[] innerDigest = this.getDigest().doFinal();

		this.setDigest(this.outerState.copy());
		
		this.getDigest().updateBytes(innerDigest, 0, this.getMacSize());
		
		final byte[] mac = this.getDigest().doFinal();
		this.reset();
		return mac;
	}
	
	/**
	 * Back to the state right after the key, so that the next message is MACed with the same key.
	 */
	@Override
	public final void reset()
	{
		if (this.innerState == null) super.reset();
		else this.setDigest(this.innerState.copy());
	}
}
