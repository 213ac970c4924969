package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;

import java.io.IOException;

/**
 * Reusable buffer component for media data packets.
 *
 */
public final class MediaDataWriter
{
    /** a byte array wrapper for I/O streams */
    private ByteArrayOutputStream output = null;

    /** cached byte array for reuse */
    private byte[] buffer = null;

    /**
     * Constructs a reusable buffer.
     *
     * @param buffer
     *            a reusable byte array to construct a new buffer
     */
    public MediaDataWriter(final byte[] buffer)
    {
        super();

        this.buffer = buffer;
        this.output = //
        buffer == null ? null : new ByteArrayOutputStream(buffer);
    }

    /**
     * Returns a copy of the input media packet backed by the reusable byte array.
     *
     * @param input
     *            media packet
     * @return new media packet
     * @throws IOException
     *             on I/O error or stream corruption
     */
    public final MediaData writeMedia(final MediaData input) //
            throws IOException
    {
        final int inputSize = input.size();
        final int arrayOffset = this.output.getWritten();

        if (arrayOffset + inputSize >= this.buffer.length)
        {
            // start again from the beginning of the array
            this.output = new ByteArrayOutputStream(this.buffer);
            input.write(this.output, 0, inputSize);

            return new MediaDataByteArray(input.rtime, input.timestamp, new ByteArray(this.buffer, 0, inputSize));
        }
        else
        {
            input.write(this.output, 0, inputSize);

            return new MediaDataByteArray(input.rtime, input.timestamp, new ByteArray(this.buffer, arrayOffset, inputSize));
        }
    }
}
