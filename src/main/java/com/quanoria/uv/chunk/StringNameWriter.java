/*
 * Serializes an event into the shared buffer as its key string followed by its value string,
 * producing the same bytes as StringCommandWriter.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.io.Writable;
import com.quanoria.uv.amf.AmfWriter;
import com.quanoria.uv.message.Event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the message type and its string value.
 * 
 */
final class StringNameWriter implements Writable {
	/**
	 * Buffer that receives both strings.
	 */
	final ByteArrayOutputStream stream;
	final Event message;

	StringNameWriter(final ByteArrayOutputStream stream, final Event message) {
		this.stream = stream;
		this.message = message;
	}

	@Override
	public final void write(final OutputStream o) throws IOException {
		AmfWriter.writeString(this.stream, message.key);
		// A value that is not a String fails this cast after the key is already in the buffer.
		AmfWriter.writeString(this.stream, (String) message.value);
	}
}
