/*
 * Holds a media payload with its timestamp, plus optional previous and next payloads with their
 * timestamps. Cached bytes and two cipher objects are kept alongside but are transient, so they
 * are not serialized.
 */
package com.quanoria.uv.rtmp;

import com.quanoria.crypto.Rc4Cipher;

import java.io.Serializable;

public final class MediaPacket implements Serializable {
	public final static byte FORMAT_3 = 3;
	public final static byte FORMAT_6 = 6;

	public final static int HANDSHAKE_SIZE = 1536;

	private final static long serialVersionUID = 1L;

	/**
	 * Transient fields come back null after deserialization and must be set again before use.
	 */
	public transient byte[] cachedBytes = null;
	public transient Rc4Cipher headerWriter = null;
	public transient Rc4Cipher bodyWriter = null;

	/**
	 * Payload arrays are stored by reference in every constructor.
	 */
	public long timestamp;
	public byte[] payload;

	public long prevTimestamp;
	public byte[] prevPayload;

	public long nextTimestamp;
	public byte[] nextPayload;

	public MediaPacket() {
	}

	public MediaPacket(long timestamp, byte[] payload) {
		this.timestamp = timestamp;
		this.payload = payload;
	}

	/**
	 * Sets all six serialized fields at once; the transient fields keep their null defaults.
	 */
	public MediaPacket(long timestamp, byte[] payload, long prevTimestamp, byte[] prevPayload,
			long nextTimestamp, byte[] nextPayload) {
		this.timestamp = timestamp;
		this.payload = payload;
		this.prevTimestamp = prevTimestamp;
		this.prevPayload = prevPayload;
		this.nextTimestamp = nextTimestamp;
		this.nextPayload = nextPayload;
	}
}
