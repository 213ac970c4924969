/*
 * Holds the fields of an RTMP chunk header together with a format number that records how much of
 * the header the constructors set explicitly. The public constructors pick the format from their
 * argument list, and the ones that take a previous header copy its omitted fields. Equality
 * compares all six fields.
 */
package com.quanoria.uv.rtmp;

import java.io.Serializable;

/**
 * Represents an RTMP chunk header.
 * 
 */
public final class Header implements Serializable {
	/**
	 * Formats 0 to 3 follow the RTMP chunk header types, from all fields present down to no fields
	 * beyond the channel.
	 */
	public final static byte FORMAT_FULL = 0;
	public final static byte FORMAT_SAME_STREAM = 1;
	public final static byte FORMAT_TIME_ONLY = 2;
	public final static byte FORMAT_NONE = 3;

	private final static long serialVersionUID = 1L;

	/**
	 * Mutable public fields; after construction any caller can change them, which changes equals
	 * and hashCode results.
	 */
	public int format, channelId, timestamp, bodyLength, typeId, streamId;

	/**
	 * Leaves every field zero, so the format is FORMAT_FULL.
	 */
	public Header() {
	}

	public Header(int channelId) {
		this(FORMAT_NONE, channelId, 0, 0, 0, 0);
	}

	public Header(int channelId, int timestamp) {
		this(FORMAT_TIME_ONLY, channelId, timestamp, 0, 0, 0);
	}

	/**
	 * typeId is a byte here, so an int argument must be cast to select this overload; the stream
	 * id becomes 0.
	 */
	public Header(int channelId, int timestamp, int bodyLength, byte typeId) {
		this(FORMAT_SAME_STREAM, channelId, timestamp, bodyLength, typeId, 0);
	}

	public Header(int channelId, int timestamp, int bodyLength, int typeId,
			int streamId) {
		this(FORMAT_FULL, channelId, timestamp, bodyLength, typeId, streamId);
	}

	private Header(int format, int channelId, int timestamp, int bodyLength,
			int typeId, int streamId) {
		this.format = format;
		this.channelId = channelId;
		this.timestamp = timestamp;
		this.bodyLength = bodyLength;
		this.typeId = typeId;
		this.streamId = streamId;
	}

	/**
	 * The stream id is taken from prevHeader, so a null prevHeader throws NullPointerException.
	 */
	public Header(int channelId, int timestamp, int bodyLength, int typeId,
			Header prevHeader) {
		this(FORMAT_SAME_STREAM, channelId, timestamp, bodyLength, typeId,
				prevHeader.streamId);
	}

	/**
	 * Length, type and stream id are copied from prevHeader, so only the timestamp is new.
	 */
	public Header(int channelId, int timestamp, Header prevHeader) {
		this(FORMAT_TIME_ONLY, channelId, timestamp, prevHeader.bodyLength,
				prevHeader.typeId, prevHeader.streamId);
	}

	/**
	 * Every field except channelId is copied from prevHeader.
	 */
	public Header(int channelId, Header prevHeader) {
		this(FORMAT_NONE, channelId, prevHeader.timestamp,
				prevHeader.bodyLength, prevHeader.typeId, prevHeader.streamId);
	}

	@Override
	public final boolean equals(Object object) {
		final boolean result;

		// This check comes first so a null argument returns false without a cast.
		if (object == null) {
			result = false;
		} else if (object == this) {
			result = true;
		} else if (!(object instanceof Header)) {
			result = false;
		} else {
			final Header header = (Header) object;
			// All six fields must match, including format, so headers with the same data but
			// different formats are unequal.
			result = this.format == header.format
					&& this.channelId == header.channelId
					&& this.timestamp == header.timestamp
					&& this.bodyLength == header.bodyLength
					&& this.typeId == header.typeId
					&& this.streamId == header.streamId;
		}

		return result;
	}

	@Override
	public final int hashCode() {
		// The sum of three fields that equals also compares, so equal headers always hash alike.
		// For example, format 1, typeId 20 and bodyLength 100 give 121.
		return this.format + this.typeId + this.bodyLength;
	}

	@Override
	public final String toString() {
		// Lists the fields in constructor order; for example, new Header(3) prints Header
		// [3,3,0,0,0,0].
		return "Header [" + format + "," + channelId + "," + timestamp + ","
				+ bodyLength + "," + typeId + "," + streamId + "]";
	}
}
