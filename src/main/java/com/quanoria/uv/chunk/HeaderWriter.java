/*
 * Serializes an event into the shared buffer as its key string alone, producing the same bytes as
 * EmptyWriter.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.io.Writable;
import com.quanoria.uv.amf.AmfWriter;
import com.quanoria.uv.message.Event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes only the message type.
 * 
 */
final class HeaderWriter implements Writable {
	/**
	 * Buffer that receives the key.
	 */
	final ByteArrayOutputStream stream;
	final Event message;

	HeaderWriter(final ByteArrayOutputStream stream, final Event message) {
		this.stream = stream;
		this.message = message;
	}

	@Override
	public final void write(final OutputStream o) throws IOException {
		// The event value is not written at all.
		AmfWriter.writeString(this.stream, this.message.key);
	}
}
