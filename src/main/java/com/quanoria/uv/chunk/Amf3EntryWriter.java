/*
 * Serializes one map entry into the shared byte buffer: the entry key as a string, then its value
 * as a single AMF3 root value. The same encoder and object creator used elsewhere are passed
 * through.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.io.Writable;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.AmfWriter;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf3.Amf3Encoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes properties in AMF3 format.
 * 
 */
final class Amf3EntryWriter implements Writable {
	final ByteArrayOutputStream stream;
	/**
	 * A raw entry whose key must be a String for the cast in write to succeed.
	 */
	final Map.Entry entry;
	final AmfEncoder encoder;
	final IObjectCreator creator;

	Amf3EntryWriter(final ByteArrayOutputStream stream, final Map.Entry entry,
			final AmfEncoder encoder, final IObjectCreator creator) {
		this.stream = stream;
		this.entry = entry;
		this.encoder = encoder;
		this.creator = creator;
	}

	@Override
	public final void write(final OutputStream o) throws IOException {
		// A non-String key throws ClassCastException here, before any byte reaches the buffer.
		AmfWriter.writeString(this.stream, (String) this.entry.getKey());
		// The value is encoded whole as one AMF3 root value, so a collection becomes one nested
		// value, not a series.
		Amf3Encoder.writeRootValue(this.stream, entry.getValue(),
				this.encoder, this.creator);
	}
}
