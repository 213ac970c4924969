package com.quanoria.crypto;

public abstract class Digest
{
	private final String algorithm;
	private final int digestSize;

	protected Digest(final String algorithm, final int digestSize)
	{
		this.algorithm = algorithm;
		this.digestSize = digestSize;
	}

	public abstract Digest copy();
	
	public abstract void update(byte input);
	public abstract void updateBytes(byte[] input, int inOffset, int length);
	
	/**
	 * Reset the Digest. This resets the internal hash state so that a new
	 * message can be processed.
	 */
	public abstract void reset();
	
	/**
	 * Return a clone of this hash instance.
	 * 
	 * @return the cloned instance.
	 */
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	public final String getAlgorithmName()
	{
		return this.algorithm;
	}
	
	public final int getDigestSize()
	{
		return this.digestSize;
	}
	
	public abstract byte[] doFinal();
}
