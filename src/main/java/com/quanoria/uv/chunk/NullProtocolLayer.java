/*
 * A ProtocolChannel that does nothing: every write, send, connect, configure and close call
 * returns at once without effect, and every query returns zero or null. ChunkProtocolLayer uses
 * its NO_OP_LOGGER as the default logger and falls back to it when addListener is given null or on
 * close.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.connection.BandwidthStats;
import com.quanoria.uv.connection.ClientListener;
import com.quanoria.uv.connection.ClientListenerAdapter;
import com.quanoria.uv.connection.ProtocolChannel;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.stream.MediaData;

import java.util.Map;

/**
 * An empty protocol layer implementation.
 */
public class NullProtocolLayer implements ProtocolChannel
{
    /** a no-op logger */
    public static final ClientListener NO_OP_LOGGER = new ClientListenerAdapter();

    @Override
    public int getChannelInfo(final int type)
    {
        // Zero for any type, since nothing is ever queued here.
        return 0;
    }

    @Override
    public String getClientId()
    {
        // Null, the same value ChunkProtocolLayer gives when no transport is attached.
        return null;
    }

    /**
     * The bytes are dropped; no header is built and nothing is chunked or queued.
     */
    @Override
    public void writeRaw(final int dispatch, final int streamId, final byte type, final ByteArray bytes)
    {
        // empty
    }

    @Override
    public void writeChunk(final int dispatch, final int channel, final InvokeMessage cmd)
    {
        // no-op
    }

    @Override
    public void writeChunkEncoded(final int dispatch, final int channel, final InvokeMessage cmd, final ObjectEncoding encoding)
    {
        // no-op
    }

    @Override
    public void writeMedia(final int dispatch, final int streamId, final MediaData data)
    {
        // no-op
    }

    @Override
    public void setWindowSize(final long size)
    {
        // no-op
    }

    /**
     * The transport is neither kept nor given a handler, and unlike ChunkProtocolLayer a null
     * argument is not rejected.
     */
    @Override
    public void connect(final ProtocolConnection tp)
    {
        // no-op
    }

    /**
     * The listener is not stored, and this layer raises no events anyway.
     */
    @Override
    public void addListener(final ClientListener ml)
    {
        // no-op
    }

    @Override
    public void sendMessage(final UserControlMessage ucm)
    {
        // no-op
    }

    @Override
    public void sendCommand(final SharedObjectMessage cmd)
    {
        // no-op
    }

    @Override
    public void sendCommandEncoded(final SharedObjectMessage cmd, final ObjectEncoding encoding)
    {
        // no-op
    }

    /**
     * No handshake takes place and no IOException is thrown, so the connection parameters are left
     * unchanged.
     */
    @Override
    public void sendConnect(final boolean b, final Map<String, Object> m)
    {
        // no-op
    }

    @Override
    public void writeBytes(final byte[] bytes)
    {
        // no-op
    }

    @Override
    public int getStreamLength(final int dispatch)
    {
        return 0;
    }

    @Override
    public BandwidthStats getStats()
    {
        // Null rather than a stats object, so a caller that reads counters from the result without
        // checking gets a NullPointerException.
        return null;
    }

    @Override
    public void writeChunkAsync(final int dispatch, final int channel, final InvokeMessage cmd)
    {
        // no-op
    }

    @Override
    public void writeChunkAsyncEncoded(final int dispatch, final int channel, final InvokeMessage cmd, final ObjectEncoding encoding)
    {
        // no-op
    }

    @Override
    public void writeMediaAsync(final int dispatch, final int streamId, final MediaData data)
    {
        // no-op
    }

    @Override
    public int getPending(final int dispatch)
    {
        return 0;
    }

    @Override
    public ProtocolLayerInfo getLayerInfo()
    {
        // Null as well, because there are no stats or stream counters to build the info from.
        return null;
    }

    @Override
    public void writeMediaBuffered(final int dispatch, final int streamId, final MediaData data)
    {
        // no-op
    }

    @Override
    public int getMessageCount()
    {
        // Zero pending items, matching getPending and getStreamLength.
        return 0;
    }

    @Override
    public void setChunkSize(final int size)
    {
        // no-op
    }

    /**
     * Nothing is held, so there is nothing to flush or release.
     */
    @Override
    public void close()
    {
        // no-op
    }

    @Override
    public void setBufferLength(final int msecs)
    {
        // no-op
    }

    @Override
    public void setPingInterval(final int msecs)
    {
        // no-op
    }

    @Override
    public void setAckWindow(final int streamId)
    {
        // no-op
    }

    @Override
    public void setPeerBandwidth(final int size)
    {
        // no-op
    }

    @Override
    public void setChunkSizeLimit(final int size)
    {
        // no-op
    }

    @Override
    public void setBufferTime(final int secs)
    {
        // no-op
    }
}
