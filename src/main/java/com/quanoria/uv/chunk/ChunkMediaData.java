package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media packet backed by a chunk.
 * 
 */
public final class ChunkMediaData extends MediaData
{
    private static final long VERSION = 1L;

    /** content type (e.g. Audio or Video) */
    private int cachedTag = -1;

    /** a serializable packet itself */
    private final ChunkWriter chunk;

    /**
     * Media packet produced from a ChunkWriter instance.
     * 
     * @param chunk
     *            virtual chunk information
     */
    public ChunkMediaData(final ChunkWriter chunk)
    {
        super(chunk.header.timestamp);

        if (chunk.header.format == 0)
        {
            this.timestamp = chunk.header.timestamp;
        }

        this.chunk = chunk;
    }

    @Override
    public final InputStream read()
    {
        return this.chunk.openInputStream();
    }

    /**
     * Returns total payload size.
     * 
     * @return size in bytes
     */
    @Override
    public final int size()
    {
        return this.chunk.getSize();
    }

    /**
     * Returns a tag (the first byte of the payload) of this packet.
     * 
     * @return the first payload byte, -1 if it can't be read
     */
    @Override
    public final int tag()
    {
        int type;

        if (this.cachedTag < 0)
        {
            try
            {
                type = this.chunk.openInputStream().read();
                this.cachedTag = type;
            }
            catch (final Exception e)
            {
                type = this.cachedTag;
            }
        }
        else
        {
            type = this.cachedTag;
        }

        return type;
    }

    @Override
    public final int write(final OutputStream o, final int offset, final int count) //
            throws IOException
    {
        return this.chunk.write(o, offset, count);
    }
}
