package com.quanoria.crypto.hash;

import com.quanoria.crypto.Digest;

public final class Sha256Digest extends GeneralDigest
{
	public static final int blockSize = 64;

	private static final int[] roundConstants =
	{
		0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
		0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
		0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
		0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
		0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
		0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
		0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
		0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
	};
	
	private int[] state    = null,
				  schedule = new int[64];
	
	public Sha256Digest()
	{
		super("sha-256", 32);
		this.reset();
	}

	public Sha256Digest(final Sha256Digest input)
	{
		super(input);
		this.state = HashUtil.copy(input.state);
	}
	
	private static final int[] compress
	(	final int[] v, final byte[] message,
		int offset, final int[] schedule
	)
	{
		// prepare the message schedule
		for (int i = 0; i < 16; i++)
		{
			schedule[i] =
					  (int)  message[offset++]		<< 24
					| (((int) message[offset++]) & 0xff) << 16
				 	| (((int) message[offset++]) & 0xff) << 8
				 	| (((int) message[offset++]) & 0xff) << 0;
		}

		for (int i = 16; i < 64; i++)
		{
			// small sigma0
			final int s0;
			{
				final int i15 = schedule[i - 15];
	            s0 = (i15 >>> 7  | i15 << 25)
	            		^ (i15 >>> 18 | i15 << 14)
	            		^ (i15 >>> 3);
	        }
            
            // small sigma1
            final int s1;
            {
	            final int i2 = schedule[i - 2];
				s1 = (i2 >>> 17 | i2 << 15)
						^ (i2 >>> 19 | i2 << 13)
						^ (i2 >>> 10);
			}

            // modular addition
			schedule[i] = s1 + schedule[i - 7] + s0 + schedule[i - 16];
		}
		
		// working state
		int
			a = v[0], b = v[1],
			c = v[2], d = v[3],
			e = v[4], f = v[5],
			g = v[6], h = v[7];
			
		for (int i = 0; i < 64; i++)
		{
			final int temp1 = h
					+ ((e >>> 6  | e << 26)
							^ (e >>> 11 | e << 21)
							^ (e >>> 25 | e << 7))
					+ (e & f ^ ~e & g)
					+ roundConstants[i]
					+ schedule[i];

			final int temp2 =
					((a >>> 2 | a << 30)
							^ (a >>> 13 | a << 19)
							^ (a >>> 22 | a << 10))

					+ ((a & b) ^ (a & c) ^ (b & c));

			h = g;
			g = f;
			f = e;
			e = d + temp1;
			d = c;
			c = b;
			b = a;
			a = temp1 + temp2;
		}
		
		v[0] += a; v[1] += b;
		v[2] += c; v[3] += d;
		v[4] += e; v[5] += f;
		v[6] += g; v[7] += h;
		
		return v;
	}

	@Override
	public final Digest copy()
	{
		return new Sha256Digest(this);
	}
	
	/**
	 * The processBlock operation is called when enough data has been processed to
	 * make a block. An offset is given to identify where the block to be processed
	 * begins.
	 * This is the computation phase for each specific hash function type.
	 *
	 * @param message	The input block.
	 * @param offset	The offset into the message block to begin processing at.
	 */
	@Override
	protected final void processBlock(final byte[] message, final int offset)
	{
		this.state = compress(this.state, message, offset, this.schedule);
	}
	
	/**
	 * Reset the Digest. This resets the internal hash state so that a new
	 * message can be processed.
	 */
	@Override
	public final void reset()
	{
		super.reset();
		this.state = new int[]
		{
			0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
		};
	}
	
	@Override
	protected final int getByteLength()
	{
		return blockSize;
	}
	
	/**
	 * Return a clone of this hash instance.
	 * 
	 * @return the cloned instance.
	 */
	@Override
	public final Object clone()
	{
		return this.copy();
	}

	@Override
	protected final byte[] encodeState()
	{
		return HashUtil.toBytes(this.state);
	}

	@Override
	protected final byte[] createPadding()
	{
		final int lengthModulo = (int) (this.getByteCount() % 64); // typical case: lengthModulo < 64-8, only one padding block necessary

		final int padLength = lengthModulo < 64 - 8 ? 64 - 8 - lengthModulo : 2 * 64 - 8 - lengthModulo;

		final byte[] padding = new byte[padLength + 8]; // padding bytes followed by 8 bytes for the message length
		padding[0] = (byte) 0x80; // terminator: just a 1 bit, the rest are 0
		
		// 8 bytes message length
		final long len = this.getByteCount() << 3; // length in bits.
		int i = padLength;
		padding[i++] = (byte) (len >>> 56);
		padding[i++] = (byte) (len >>> 48);
		padding[i++] = (byte) (len >>> 40);
		padding[i++] = (byte) (len >>> 32);
		padding[i++] = (byte) (len >>> 24);
		padding[i++] = (byte) (len >>> 16);
		padding[i++] = (byte) (len >>> 8);
		padding[i++] = (byte) (len >>> 0);
		
		return padding;
	}
}
