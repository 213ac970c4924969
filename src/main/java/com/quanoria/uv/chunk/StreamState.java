package com.quanoria.uv.chunk;

import com.quanoria.uv.chunk2.CompositeChunk;
import com.quanoria.uv.rtmp.Header;

/**
 * Header and chunk assembly state of a channel.
 * 
 */
public class StreamState
{
    /** identifier for this state */
    public final int streamId;

    /** assembler for multi-chunk messages */
    public CompositeChunk assembler = null;

    /** header stored by setLastReceived */
    public Header lastReceived = null;

    /** header of the last assembled chunk */
    public Header lastSent = null;

    /** last recorded outgoing header */
    public Header previous = null;

    /**
     * Constructs state tracker.
     * 
     * @param streamId
     *            identifier
     */
    public StreamState(final int streamId)
    {
        super();
        this.streamId = streamId;
    }

    /**
     * Returns identifier which effectively produces hash value for this object.
     * 
     * @return hash value
     */
    @Override
    public int hashCode()
    {
        return this.streamId;
    }
}
