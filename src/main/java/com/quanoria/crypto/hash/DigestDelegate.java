package com.quanoria.crypto.hash;

import com.quanoria.crypto.Digest;
import com.quanoria.crypto.MacBase;

public abstract class DigestDelegate extends MacBase
{
	private Digest digest = null;
	
	public DigestDelegate(final String algorithm, final Digest digest)
	{
		super(algorithm, digest.getDigestSize());
		this.digest = digest;
	}
	
	/**
	 * Reset the Digest. This resets the internal hash state so that a new
	 * message can be processed.
	 */
	@Override
	public void reset()
	{
		this.digest.reset();
	}
	
	@Override
	public void update(final byte input)
	{
		this.digest.update(input);
	}
	
	protected final void setDigest(final Digest digest)
	{
		this.digest = digest;
	}
	
	@Override
	public void updateBytes(final byte[] input, final int inOffset, final int length)
	{
		this.digest.updateBytes(input, inOffset, length);
	}
	
	protected final Digest getDigest()
	{
		return this.digest;
	}
}
