/*
 * Serves as the ObjectInput for Externalizable bodies. Primitive reads come from DataInputStream
 * over the stream, and readObject decodes one AMF3 value through Amf3StreamDecoder. It passes
 * along the reference tables and object creator it was given, so references inside the body
 * resolve against the same tables as the surrounding message.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

/**
 * Object input that decodes AMF3 values from the underlying stream.
 */
public final class AmfInput extends DataInputStream implements ObjectInput {

	private final InputStream input;
	private final AmfEncoder refTables;
	private final IObjectCreator objectCreator;

	/**
	 * Constructor.
	 * 
	 * @param input
	 * @param refTables
	 * @param objectCreator
	 */
	public AmfInput(final InputStream input, final AmfEncoder refTables, final IObjectCreator objectCreator) {
		super(input);

		this.input = input;
		this.refTables = refTables;
		this.objectCreator = objectCreator;
	}

	// Interface :: ObjectInput

	public final Object readObject() throws IOException {
		// DataInputStream adds no buffering, so decoding straight from input stays in step with
		// the primitive reads.
		return Amf3StreamDecoder.decode(this.input, this.refTables, this.objectCreator);
	}
}
