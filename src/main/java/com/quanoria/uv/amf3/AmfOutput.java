/*
 * The ObjectOutput that Amf3Encoder hands to Externalizable.writeExternal. Primitive writes go
 * through DataOutputStream, and writeObject encodes one AMF3 value with its type marker. It reuses
 * the caller's reference tables and object creator, so references written in the body stay
 * consistent with the enclosing message.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.IObjectCreator;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * Object output that encodes values in AMF3 to the underlying stream.
 */
public final class AmfOutput extends DataOutputStream implements ObjectOutput {

	private final AmfEncoder refTables;
	private final IObjectCreator objectCreator;

	/**
	 * Constructor.
	 * 
	 * @param output
	 * @param refTables
	 * @param objectCreator
	 */
	public AmfOutput(final OutputStream output, final AmfEncoder refTables, final IObjectCreator objectCreator) {
		super(output);

		this.refTables = refTables;
		this.objectCreator = objectCreator;
	}

	// Interface :: ObjectOutput

	public final void writeObject(final Object object) throws IOException {
		// Passes this, not the wrapped stream, so writes go through the DataOutputStream and its
		// byte count. amf0 false means no 0x11 prefix.
		Amf3Encoder.writeValueWithMarker(this, object, false, this.refTables, this.objectCreator);
	}
}
