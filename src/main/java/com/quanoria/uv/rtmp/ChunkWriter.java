package com.quanoria.uv.rtmp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents a data chunk to be transmitted to the recipient.
 * 
 */
public abstract class ChunkWriter {
	/**
	 * The reference is final, but Header fields stay public and mutable.
	 */
	public final Header header;

	/**
	 * Stores the given header as is; changes made to it later show through this writer.
	 */
	public ChunkWriter(Header header) {
		this.header = header;
	}

	/**
	 * Returns total size of this chunk.
	 * 
	 * @return total size of this chunk
	 */
	public abstract int getSize();

	/**
	 * Writes a specified amount of chunk bytes into the specified stream.
	 * 
	 * @param outputStream
	 *            target stream to write data into
	 * @param pos
	 *            offset within this chunk to start writing from
	 * @param len
	 *            amount of bytes to write
	 * @return number of bytes actually written
	 * @throws IOException
	 *             on stream I/O error
	 */
	public abstract int write(OutputStream outputStream, int pos, int len)
			throws IOException;

	/**
	 * Returns an input stream over this chunk's data.
	 * 
	 * @return input stream, {@code null} by default
	 */
	public InputStream openInputStream() {
		// Callers must expect null unless a subclass overrides this.
		return null;
	}
}
