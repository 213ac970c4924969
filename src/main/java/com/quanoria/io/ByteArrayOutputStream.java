package com.quanoria.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayOutputStream extends OutputStream implements DataOutput
{
	private int position = 0; // current writing position in the array
	private final ByteArray array;

	public ByteArrayOutputStream(final ByteArray array)
	{
		this.array    = array;
		this.position = this.array.offset;
	}
	
	public ByteArrayOutputStream(final byte[] array)
	{
		this(new ByteArray(array));
	}
	
	public ByteArrayOutputStream(final byte[] array, final int offset)
	{
		this.array = new ByteArray(array, offset, array.length);
		this.position = this.array.offset;
	}
	
	/**
	 * Writes the given content to byte stream and initialises length
	 * header
	 * 
	 * @param stream the stream to write to
	 * @param content the content to be written
	 * @throws IOException if the content cannot be written
	 */
	public static void writeContent(final ByteArrayOutputStream stream, final Writable content) throws IOException
	{
		final int previousLength = stream.getWritten();
		stream.writeInt(0); // reserve for content's length
		content.write(stream);
		final ByteArray array = stream.getArray();
		
		// finally update content's length value
		final int totalLength = stream.getWritten();
		ByteCodec.writeInt
		(	array.array, array.offset + previousLength,
			totalLength - previousLength - 4
		);
	}
	
	public final ByteArray getArray()
	{
		return this.array;
	}

	public final int getWritten()
	{
		return this.position - this.array.offset;
	}

	/**
	 * Writes the specified byte (the low eight bits of the argument <code>v</code>) to the array output stream.
	 *
	 * @param v the byte to be written.
	 */
	@Override
	public final void write(final int v)
	{
		this.array.array[this.position++] = (byte) (v & 0xff);
	}

	/**
	 * Writes <code>len</code> bytes from the specified byte array
	 * starting at offset <code>off</code> to the array output stream.
	 */
	@Override
	public final void write(final byte[] b, final int off, final int len)
	{
		System.arraycopy(b, off, this.array.array, this.position, len);
		this.position += len;
	}

	/**
	 * Writes a <code>boolean</code> value to this output stream.
	 */
	@Override
	public final void writeBoolean(final boolean v) { this.array.array[this.position++] = v ? (byte) 1 : (byte) 0; }

	/**
	 * Writes to the output stream the eight low-order bits of the
	 * argument <code>v</code>.
	 */
	@Override
	public final void writeByte(final int v) { this.array.array[this.position++] = (byte) (v & 0xff); }

	/**
	 * Writes a string to the output stream.
	 */
	@Override
	public final void writeBytes(final String s)
	{
		final int len = s.length();
		for (int i = 0; i < len; i++)
			this.write((byte)s.charAt(i));
	}

	/**
	 * Writes a <code>char</code> to the output stream.
	 */
	@Override
	public final void writeChar(final int v)
	{
		this.array.array[this.position++] = (byte) ((v >> 8) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 0) & 0xff);
	}

	@Override
	public final void writeChars(final String s)
	{
		final int len = s.length();
		for (int i = 0 ; i < len ; i++)
		{
			final char v = s.charAt(i);
			this.array.array[this.position++] = (byte) ((v >> 8) & 0xff);
			this.array.array[this.position++] = (byte) ((v >> 0) & 0xff);
		}
	}

	/**
	 * Writes a <code>double</code> value to the output stream as an
	 * eight-byte quantity.
	 */
	@Override
	public final void writeDouble(final double v) { this.writeLong(Double.doubleToLongBits(v)); }

	/**
	 * Writes a <code>float</code> value to the output stream as a
	 * four-byte quantity.
	 */
	@Override
	public final void writeFloat(final float v) { this.writeInt(Float.floatToIntBits(v)); }

	/**
	 * Writes an <code>int</code> to the output stream as four
	 * bytes.
	 */
	@Override
	public final void writeInt(final int v)
	{
		this.array.array[this.position++] = (byte) ((v >> 24) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 16) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 8) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 0) & 0xff);
	}

	/**
	 * Writes a <code>long</code> to the output stream as eight
	 * bytes.
	 */
	@Override
	public final void writeLong(final long v)
	{
		this.array.array[this.position++] = (byte) ((v >> 56) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 48) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 40) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 32) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 24) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 16) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 8) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 0) & 0xff);
	}

	/**
	 * Writes a <code>short</code> to the output stream.
	 */
	@Override
	public final void writeShort(final int v)
	{
		this.array.array[this.position++] = (byte) ((v >> 8) & 0xff);
		this.array.array[this.position++] = (byte) ((v >> 0) & 0xff);
	}

	/**
	 * Writes a string in UTF8 format
	 */
	@Override
	public final void writeUTF(final String s)
	{
		final int strlen = ByteCodec.utfLength(s);
		this.writeShort(strlen);
		ByteCodec.encodeUtf(this.array.array, this.position, s);
		this.position += strlen;
	}
}
