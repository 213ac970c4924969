/*
 * Serializes an event as its key string followed by its entire value encoded as one AMF3 root
 * value, appending both to the shared buffer held since construction.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.io.Writable;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.AmfWriter;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf3.Amf3Encoder;
import com.quanoria.uv.message.Event;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the message type and its value in AMF3.
 * 
 */
final class Amf3MessageWriter implements Writable {
	/**
	 * Buffer that receives the encoded key and value.
	 */
	final ByteArrayOutputStream stream;
	final Event message;
	final AmfEncoder encoder;
	final IObjectCreator creator;

	Amf3MessageWriter(final ByteArrayOutputStream stream,
			final Event message, final AmfEncoder encoder,
			final IObjectCreator creator) {
		this.stream = stream;
		this.message = message;
		this.encoder = encoder;
		this.creator = creator;
	}

	@Override
	public final void write(final OutputStream s) throws IOException {
		// The key comes first so that the value bytes directly follow it.
		AmfWriter.writeString(this.stream, message.key);
		// Unlike Amf3ArgsWriter, an Object[] value is not split into separate root values; it is
		// passed as one value.
		Amf3Encoder.writeRootValue(this.stream, message.value, this.encoder,
				this.creator);
	}
}
