package com.quanoria.crypto;

/**
 * A class which provides RC4 stream cipher encryption and decryption.
 */
public final class Rc4Cipher
{
	private int IIndex    = 0, ///< Index I for byte keystream generation.
				JIndex    = 0; ///< Index J for byte keystream generation.
	private byte state[]      ///< The byte state array.
			   = new byte[256];

	/**
	 * Constructs a new RC4 cipher.
	 * Pre-condition: <TT>setKey</TT> must be called before any encryption or decryption.
	 */
	public Rc4Cipher()
	{
	}

	/**
	 * Constructs a new RC4 cipher given the encryption key.
	 *
	 *  @param  keyBytes       The key array.
	 *	@param	keyOffset	The offset into <TT>keyBytes</TT> of the start of the key.
	 *	@param	keyLength	The length of the key.
	 */
	public Rc4Cipher(final byte keyBytes[], final int keyOffset, final int keyLength)
	{
		this();
		setKey(keyBytes, keyOffset, keyLength);
	}

	/**
	 * Get the next byte of keystream.
	 *
	 * @return Keystream byte.
	 */
	private final int nextKeyByte()
	{
		final int I = (IIndex + 1) & 0xff;
		final byte s1 = state[I];

		final int j = (JIndex + s1) & 0xff;
		final byte s2 = state[j];

		// store updated indexes
		this.IIndex = I;
		this.JIndex = j;

		// perform swap
		state[j] = (byte) (s1  & 0xff);
		state[I] = (byte) (s2 & 0xff);

		return state[(s1 + s2) & 0xff];
	}

	/**
	 * Encrypt or decrypt a single byte of data.
	 *
	 * @param	b0 Byte to be processed.
	 * @return	The encrypted byte.
	 */
	public final byte processByte(final byte b0)
	{
		final int k = nextKeyByte();
		return (byte) ((b0 ^ k) & 0xff);
	}

	/**
	 * Initialise the cipher state from the key.
	 *
	 *  @param salt			An array containing the key.
	 *  @param saltOffset	The offset of the key in the array.
	 *  @param saltLength	The length of the key.
	 */
	public final void setKey(final byte salt[], final int saltOffset, final int saltLength)
	{
		int i, j = 0;

		// initialisation, keystream from its start
		this.IIndex = this.JIndex = 0;
		for (i = 0; i < 256; i++)
			state[i] = (byte) i;

		// mix in the key
		for (i = 0; i < 256; i++)
		{
			j = (j + salt[i % saltLength + saltOffset] + state[i]) & 0xff;
			final byte b = state[i];
			state[i] = state[j];
			state[j] = b;
		}
	}

	/**
	 * Encrypt or decrypt a block of data.
	 * Encryption and decryption operations are symmetrical, so
	 * it is only necessary to do one operation.
	 *
	 * @param input			The data to be processed.
	 * @param inOffset	The offset of the start of the data.
	 * @param transformed	The processed data.
	 * @param outOffset	The offset of the start of the transformed data.
	 * @param length The length of the data segment to be processed.
	 */
	public final void processBytes
	(	final byte[] input,  final int inOffset,
		final byte[] transformed, final int outOffset,
		final int length
	)
	{
		final int end = inOffset + length;
		for
		(	int inIndex = inOffset, outIndex = outOffset;
			inIndex < end;
			inIndex++, outIndex++
		)
		{
			final int k = nextKeyByte();
			transformed[outIndex] = (byte) ((input[inIndex] ^ k)  & 0xff);
		}
	}

	/**
	 * Decrypt a single byte of data.
	 *
	 * @param	b0 Byte to be processed.
	 * @return	The decrypted byte.
	 */
	public final byte decryptByte(final byte b0)
	{
		final int k = nextKeyByte();
		return (byte) ((b0 ^ k) & 0xff);
	}

	/**
	 * Decrypt a block of data.
	 *
	 * @param input			The data to be processed.
	 * @param inOffset	The offset of the start of the data.
	 * @param plain			The plaintext data.
	 * @param outOffset	The offset of the start of the plaintext data.
	 * @param length The length of the data segment to be processed.
	 */
	public final void decryptBytes
	(	final byte[] input,   final int inOffset,
		final byte[] plain, final int outOffset,
		final int length
	)
	{
		final int end = inOffset + length;
		for
		(	int inIndex = inOffset, outIndex = outOffset;
			inIndex < end;
			inIndex++, outIndex++
		)
		{
			final int k = nextKeyByte();
			plain[outIndex] = (byte) ((input[inIndex] ^ k) & 0xff);
		}
	}
}
