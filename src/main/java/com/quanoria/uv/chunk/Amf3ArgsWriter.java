/*
 * Serializes an event into the shared byte buffer as its key followed by every element of its
 * argument array. The key goes through the generic value writer, while each argument is encoded as
 * a separate AMF3 root value using the same encoder and object creator.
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
 * Writes the message type, then each of its arguments in AMF3.
 * 
 */
final class Amf3ArgsWriter implements Writable {
	/**
	 * Buffer that receives every byte this writer produces.
	 */
	final ByteArrayOutputStream stream;
	final Event message;
	final AmfEncoder encoder;
	final IObjectCreator creator;

	Amf3ArgsWriter(final ByteArrayOutputStream stream, final Event message,
			final AmfEncoder encoder, final IObjectCreator creator) {
		this.stream = stream;
		this.message = message;
		this.encoder = encoder;
		this.creator = creator;
	}

	@Override
	public final void write(final OutputStream o) throws IOException {
		// The key goes through writeValue rather than writeString, unlike the message writers in
		// this package.
		AmfWriter.writeValue(this.stream, message.key, this.encoder,
				this.creator);
		// The value must be an Object[]. Any other type throws ClassCastException after the key is
		// already written. An empty array writes only the key.
		for (final Object item : (Object[]) message.value) {
			Amf3Encoder.writeRootValue(this.stream, item, this.encoder,
					this.creator);
		}
	}
}
