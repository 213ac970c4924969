package com.quanoria.uv.chunk;

import com.quanoria.uv.chunk2.CompositeChunk;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal state component for stream and chunk assemblers.
 * 
 */
public final class StreamStateTable implements StreamStateRegistry
{
    /** stream chunk size */
    private int chunkSize;

    /** stream buffer size */
    private int windowSize;

    /** state trackers of the first channels */
    private StreamState[] states;

    /** map of the state trackers of the other channels */
    private Map<Integer, StreamState> stateMap;

    /** total number of chunks assembled */
    private int chunkCount;

    /** total number of headers recorded */
    private int messageCount;

    /**
     * Internal state component for stream and chunk assemblers.
     */
    public StreamStateTable()
    {
        super();
        this.chunkSize = 128;
        this.windowSize = 128;

        this.states = new StreamState[6];
        this.stateMap = null;
        this.chunkCount = 0;
        this.messageCount = 0;

        for (int i = 0; i < this.states.length; i++)
        {
            this.states[i] = new StreamState(i);
        }
    }

    /**
     * Returns a stream state tracker and creates one if needed.
     * 
     * @param streamId
     *            stream ID
     * @return stream state
     */
    private StreamState getStreamState(final int streamId)
    {
        StreamState state;

        if (streamId < this.states.length)
        {
            state = this.states[streamId];
        }
        else
        {
            if (this.stateMap == null)
            {
                this.stateMap = new HashMap<Integer, StreamState>(32);
            }

            state = this.stateMap.get(streamId);

            if (state == null)
            {
                state = new StreamState(streamId);
                this.stateMap.put(streamId, state);
            }
        }

        return state;
    }

    /**
     * Returns number of chunks assembled.
     * 
     * @return number of chunks for all stream IDs
     */
    @Override
    public final int getChunkCount()
    {
        return this.chunkCount;
    }

    /**
     * Returns number of bytes of the next chunk for the given header.
     * 
     * @param header
     *            header of a video, audio of command packet
     * @return byte size of the chunk
     */
    @Override
    public final int computeChunkLength(final Header header)
    {
        int length;

        final StreamState state = this.getStreamState(header.channelId);

        if (state.assembler == null)
        {
            length = AmfCodec.computeChunkLength(header, this.chunkSize);
        }
        else
        {
            length = Math.min(header.bodyLength - state.assembler.getSize(), this.chunkSize);
        }

        return length;
    }

    /**
     * Records this chunk in its channel's state. Returns a message packet when the combination of this and previous
     * chunks is complete, null while it is incomplete, and the input chunk when this is a one-chunk message.
     * 
     * @param chunk
     *            chunk
     * @return a completed chunk
     */
    @Override
    public final ChunkWriter assembleChunk(final ChunkWriter chunk)
    {
        ChunkWriter pkt = chunk;

        this.chunkCount++;

        final StreamState state = this.getStreamState(pkt.header.channelId);

        state.lastSent = pkt.header;
        if (pkt.getSize() != pkt.header.bodyLength)
        {
            if (state.assembler == null)
            {
                state.assembler = new CompositeChunk(pkt.header, pkt.header.bodyLength / this.chunkSize + 1);
            }
            state.assembler.add(pkt);

            if (state.assembler.getSize() == state.assembler.header.bodyLength)
            {
                pkt = state.assembler;
                state.assembler = null;
            }
            else
            {
                pkt = null;
            }
        }

        return pkt;
    }

    /**
     * Sets I/O chunk size of the current stream.
     * 
     * @param chunkSize
     *            I/O chunk size
     */
    @Override
    public final void setChunkSize(final int chunkSize)
    {
        this.chunkSize = chunkSize;
    }

    @Override
    public final int getMessageCount()
    {
        return this.messageCount;
    }

    @Override
    public final void setLastReceived(final Header header)
    {
        this.getStreamState(header.channelId).lastReceived = header;
    }

    /**
     * Sets I/O buffer size of the current stream.
     * 
     * @param windowSize
     *            I/O buffer size
     */
    @Override
    public final void setWindowSize(final int windowSize)
    {
        this.windowSize = windowSize;
    }

    /**
     * Returns I/O chunk size of the stream.
     * 
     * @return I/O chunk size
     */
    @Override
    public final int getChunkSize()
    {
        return this.chunkSize;
    }

    /**
     * Stores the header as the last sent header of its channel.
     * 
     * @param header
     *            header of the packet
     */
    @Override
    public final void setLastSent(final Header header)
    {
        this.getStreamState(header.channelId).lastSent = header;
    }

    /**
     * Returns the last received header of a channel.
     * 
     * @param streamId
     *            channel identifier
     * @return the header, or null if none
     */
    @Override
    public final Header getLastReceived(final int streamId)
    {
        return this.getStreamState(streamId).lastReceived;
    }

    @Override
    public final int getWindowSize()
    {
        return this.windowSize;
    }

    /**
     * Records an outgoing header and selects its format by comparing it with the previous header of its channel.
     * 
     * @param currentHeader
     *            header of an outgoing packet
     */
    @Override
    public final void recordHeader(final Header currentHeader)
    {
        final StreamState state = this.getStreamState(currentHeader.channelId);
        synchronized (state)
        {
            final Header previousHeader = state.previous;

            if (previousHeader != null && previousHeader.streamId == currentHeader.streamId)
            {
                if (previousHeader.bodyLength == currentHeader.bodyLength //
                        && previousHeader.typeId == currentHeader.typeId)
                {
                    if (previousHeader.timestamp == currentHeader.timestamp)
                    {
                        currentHeader.format = Header.FORMAT_NONE;
                    }
                    else
                    {
                        currentHeader.format = Header.FORMAT_TIME_ONLY;
                    }
                }
                else
                {
                    currentHeader.format = Header.FORMAT_SAME_STREAM;
                }
            }

            state.previous = currentHeader;
            this.messageCount++;
        }
    }

    /**
     * Returns the last sent header of a channel.
     * 
     * @param streamId
     *            channel identifier
     * @return the header, or null if none
     */
    @Override
    public final Header getLastSent(final int streamId)
    {
        return this.getStreamState(streamId).lastSent;
    }

    /**
     * Returns the last recorded outgoing header of a channel.
     * 
     * @param streamId
     *            channel identifier
     * @return the header, or null if none
     */
    @Override
    public final Header getPreviousHeader(final int streamId)
    {
        return this.getStreamState(streamId).previous;
    }

    /**
     * Removes the state tracker of the specified channel from the map.
     * 
     * @param streamId
     *            channel identifier
     */
    @Override
    public final void removeStream(final int streamId)
    {
        if (this.stateMap != null)
        {
            this.stateMap.remove(Integer.valueOf(streamId));
        }
    }
}
