package com.quanoria.uv.client.connection;

import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.IVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-stream state kept by the connection. publish sets paused to true and play sets it to false,
 * and the connection uses this flag to decide which stream calls are sent.
 */
public final class NetStreamInfo {

	/**
	 * Messages are sent on this channel on client to server or on server to client
	 * by the connection itself.
	 */
	public final int chunkStreamId;

	public boolean paused = false;

	public final int streamId;
	public final INetStream stream;

	public final StreamListener listener;
	public IVideo video = null;
	/**
	 * The last status code recorded here keeps closeStream from repeating a Play.Stop or
	 * Unpublish.Success status.
	 */
	public Map<String, Object> statusInfo = new HashMap<String, Object>();
	

	/**
	 * Constructs an instance of <code>NetStreamInfo</code> with specified
	 * parameters.
	 * 
	 * @param chunkStreamId
	 *            Messages are sent on this channel on client to server or on server
	 *            to client by the connection itself.
	 * @param streamId
	 *            Internal stream ID.
	 * @param stream
	 *            Stream object.
	 * @param listener
	 *            Stream status listener.
	 */
	public NetStreamInfo(final int chunkStreamId, final int streamId,
			final INetStream stream, final StreamListener listener) {
		this(chunkStreamId, streamId, stream, listener, null);
	}

	/**
	 * Constructs an instance of <code>NetStreamInfo</code> with specified
	 * parameters.
	 * 
	 * @param chunkStreamId
	 *            Messages are sent on this channel on client to server or on server
	 *            to client by the connection itself.
	 * @param streamId
	 *            Internal stream ID.
	 * @param stream
	 *            Stream object.
	 * @param listener
	 *            Stream status listener.
	 * @param v
	 *            Stream video.
	 */
	public NetStreamInfo(final int chunkStreamId, final int streamId,
			final INetStream stream, final StreamListener listener, final IVideo v) {
		this.chunkStreamId = chunkStreamId;
		this.streamId = streamId;
		this.stream = stream;
		this.listener = listener;
		this.video = v;
	}

	/**
	 * Returns stream's buffer time in milliseconds, at least 100.
	 * 
	 * @return Stream's buffer time.
	 */
	public final int getBufferTime() {
		// Truncates the buffer time to an int and raises it to at least 100. Example: 50.0 gives
		// 100, and 250.7 gives 250.
		final int time = (int) this.stream.bufferTime();
		return time >= 100 ? time : 100;
	}

	/**
	 * Returns whether the specified object is equal to this
	 * <code>NetStreamInfo</code> object. Objects are equal when they are
	 * the same instance.
	 * 
	 * @param obj
	 *            Object to check equality for.
	 * @return Whether the specified object is equal to this
	 *         <code>NetStreamInfo</code> object.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object obj) {
		// Identity equality lets list contains and remove match only this exact instance.
		return this == obj;
	}

	/**
	 * Hash code of this object.
	 */
	@Override
	public final int hashCode() {
		// Consistent with identity equality, since an instance always hashes its own stream.
		// stream must therefore not be null.
		return this.stream.hashCode();
	}

	/**
	 * Returns simple string representation of this object.
	 */
	@Override
	public final String toString() {
		return "NetStreamInfo [" + this.chunkStreamId + "," + this.streamId + "," + this.paused + "]";
	}
}
