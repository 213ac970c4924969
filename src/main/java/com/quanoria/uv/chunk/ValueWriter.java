/*
 * Serializes an event into the shared buffer as its key string followed by its whole value,
 * written with the generic value writer; the output matches MessageWriter.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.io.Writable;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.AmfWriter;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.message.Event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the message type and its value.
 * 
 */
final class ValueWriter implements Writable {
	/**
	 * Buffer that receives the key and value.
	 */
	final ByteArrayOutputStream stream;
	final Event message;
	final AmfEncoder encoder;
	final IObjectCreator creator;

	ValueWriter(final ByteArrayOutputStream stream, final Event message,
			final AmfEncoder encoder, final IObjectCreator creator) {
		this.stream = stream;
		this.message = message;
		this.encoder = encoder;
		this.creator = creator;
	}

	@Override
	public final void write(final OutputStream o) throws IOException {
		AmfWriter.writeString(this.stream, message.key);
		// The value is written as a single item, even when it is an array.
		AmfWriter.writeValue(this.stream, message.value, this.encoder,
				this.creator);
	}
}
