/*
 * Reads big-endian primitives, byte runs and length-prefixed UTF strings from a window of a shared
 * byte array, serving as both a byte stream and a DataInput. The window's offset and length come
 * from the ByteArray, and position is an absolute index into its backing array. Each read checks
 * available(), takes bytes from array.array at position and advances it. getPosition, getRead,
 * seek and skip convert between that absolute index and a count from the window start.
 */
package com.quanoria.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class ByteArrayInputStream
extends ByteStreamBase implements DataInput
{
	/**
	 * Window being read; its backing array is indexed directly by every read rather than copied.
	 */
	private final ByteArray array;
	/**
	 * Absolute index into array.array of the next byte to read, kept between array.offset and
	 * array.offset + array.length.
	 */
	private int position;

	public ByteArrayInputStream(final ByteArray array)
	{
		this.array    = array;
		this.position = this.array.offset;
	}

	public ByteArrayInputStream(final byte[] array)
	{
		this(new ByteArray(array));
	}
	
	public ByteArrayInputStream(final byte[] array, final int offset)
	{
		// An offset equal to the array length is rejected as well, so an empty array cannot be
		// opened this way.
		if ((offset < 0) || (offset >= array.length)) throw new IllegalArgumentException("Illegal offset argument");
		this.array = new ByteArray(array, offset, array.length - offset);
		this.position = offset;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.io.ByteStreamBase#available()
	 */
	@Override
	public final int available()
	{
		// Bytes left in the window. For example, offset 4, length 10 and position 9 give 10 - 5 =
		// 5.
		return this.array.length - (this.position - this.array.offset);
	}

	public final ByteArray getArray()
	{
		return this.array;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.io.ByteStreamBase#getPosition()
	 */
	@Override
	public final long getPosition()
	{
		return this.position - this.array.offset;
	}

	public final int getRead()
	{
		return this.position - this.array.offset;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public final int read() throws IOException
	{
		if (this.available() <= 0) return -1;
		
		return this.array.array[this.position++] & 0xff;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public final int read(final byte b[], final int off, final int len)
	{
		// A zero length returns 0 even at the end; only a positive request at the end returns -1.
		// Otherwise the copy is clamped to what is left, so fewer than len bytes may come back.
		if (len > 0 && this.available() <= 0) return -1;
		final int length = Math.min(this.available(), len);
		System.arraycopy(this.array.array, this.position, b, off, length);
		this.position += length;
		return length;
	}

	public final ByteArray read(final long len)
	{
		// Returns a view over the same backing array, starting where the read began and as long as
		// skip actually advanced. A request past the end therefore yields only the remaining
		// bytes.
		final int position = this.position;
		return new ByteArray(this.array.array, position, (int)this.skip(len));
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readBoolean()
	 */
	@Override
	public final boolean readBoolean() throws EOFException
	{
		if (this.available() <= 0) throw new EOFException("Data is not available!");
		return this.array.array[this.position++] != 0;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readByte()
	 */
	@Override
	public final byte readByte() throws EOFException
	{
		if (this.available() <= 0) throw new EOFException("Data is not available!");
		
		return this.array.array[this.position++];
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readChar()
	 */
	@Override
	public final char readChar() throws EOFException
	{
		// Needs two bytes; the first one read becomes the high half of the char.
		if (this.available() <= 1) throw new EOFException("Data is not available!");
		
		final int ch1 = this.array.array[this.position++] & 0xff;
		final int ch2 = this.array.array[this.position++] & 0xff;
		if ((ch1 | ch2) < 0) throw new EOFException("Unknown char");
        return (char) ((ch1 << 8) + (ch2 << 0));
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readDouble()
	 */
	@Override
	public final double readDouble() throws EOFException
	{
		return Double.longBitsToDouble(this.readLong());
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFloat()
	 */
	@Override
	public final float readFloat() throws EOFException
	{
		return Float.intBitsToFloat(this.readInt());
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[])
	 */
	@Override
	public final void readFully(final byte b[]) throws EOFException
	{
		this.readFully(b, 0, b.length);
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[], int, int)
	 */
	@Override
	public final void readFully(final byte b[], final int off, final int len) throws EOFException
	{
		// All or nothing: if fewer than len bytes remain, nothing is copied and position stays
		// put.
		if (this.available() < len) throw new EOFException("Data is not available!");
		System.arraycopy(this.array.array, this.position, b, off, len);
		this.position += len;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readInt()
	 */
	@Override
	public final int readInt() throws EOFException
	{
		// Four bytes, most significant first, so 00 00 01 02 reads as 258.
		if (this.available() <= 3) throw new EOFException("Data is not available!");
		
		return  ((this.array.array[this.position++] & 0xff) << 24)
				+ ((this.array.array[this.position++] & 0xff) << 16)
				+ ((this.array.array[this.position++] & 0xff) << 8)
				+ ((this.array.array[this.position++] & 0xff) << 0);
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLine()
	 */
	@Override
	public final String readLine() throws IOException
	{
		throw new IOException("Method is not supported");
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLong()
	 */
	@Override
	public final long readLong() throws EOFException
	{
		if (this.available() <= 7) throw new EOFException("Data is not available!");
		
		// Each byte is masked with 0xffL so it is widened to long before shifting. Shifts of 32 or
		// more on an int would wrap around.
		return	  ((this.array.array[this.position++] & 0xffL) << 56)
				+ ((this.array.array[this.position++] & 0xffL) << 48)
				+ ((this.array.array[this.position++] & 0xffL) << 40)
				+ ((this.array.array[this.position++] & 0xffL) << 32)
				+ ((this.array.array[this.position++] & 0xffL) << 24)
				+ ((this.array.array[this.position++] & 0xffL) << 16)
				+ ((this.array.array[this.position++] & 0xffL) << 8)
				+ ((this.array.array[this.position++] & 0xffL) << 0);
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readShort()
	 */
	@Override
	public final short readShort() throws EOFException
	{
		if (this.available() <= 1) throw new EOFException("Data is not available!");
		
		// The sum is built as an int and then narrowed, so a high byte of 0xff gives a negative
		// short, unlike readUnsignedShort.
		return (short)(((this.array.array[this.position++] & 0xff) << 8)
    			       + ((this.array.array[this.position++] & 0xff) << 0));
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUTF()
	 */
	@Override
	public final String readUTF() throws EOFException
	{
		// The two-byte prefix is the encoded byte count, not the character count; position moves
		// past exactly that many bytes after decoding.
		final int len = readUnsignedShort();
		final String str = ByteCodec.decodeUtf(this.array.array, this.position, len);
		this.position += len;
		return str;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedByte()
	 */
	@Override
	public final int readUnsignedByte() throws EOFException
	{
		if (this.available() <= 0) throw new EOFException("Data is not available!");
		
		return this.array.array[this.position++] & 0xff;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedShort()
	 */
	@Override
	public final int readUnsignedShort() throws EOFException
	{
		if (this.available() <= 1) throw new EOFException("Data is not available!");
		return ((this.array.array[this.position++] & 0xff) << 8)
				+ ((this.array.array[this.position++] & 0xff) << 0);
	}

	/* (non-Javadoc)
	 * @see com.quanoria.io.ByteStreamBase#seek(long)
	 */
	@Override
	public final void seek(final long pos) throws IOException
	{
		// pos counts from the window start. A value equal to the length is rejected, so seeking to
		// the very end is not allowed.
		if ((pos < 0) || (pos >= this.array.length)) throw new IOException("pos value is out of range");
		
		this.position = this.array.offset + (int)pos;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#skipBytes(int)
	 */
	@Override
	public final int skipBytes(final int n)
	{
		return (int)this.skip(n);
	}

	/* (non-Javadoc)
	 * @see com.quanoria.io.ByteStreamBase#skip(long)
	 */
	@Override
	public final long skip(final long n)
	{
		long actuallySkipped = 0;
		
		if (n >= 0)
		{
			// Clamped to the bytes left before the window end, and a negative n skips nothing.
			// With offset 4, length 10 and position 9, skip(8) moves 5.
			actuallySkipped = Math.min(this.array.offset + this.array.length - this.position, n);
			this.position += actuallySkipped;
		}
		
		return actuallySkipped;
	}
}
