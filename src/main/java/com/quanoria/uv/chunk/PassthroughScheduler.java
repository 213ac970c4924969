/*
 * Encodes the messages and then the prior messages into one stream over the shared buffer,
 * appending the second batch after the first, and flushes it once per call. There is no queue or
 * budget, so the inherited queries return 0.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

final class PassthroughScheduler extends NullScheduler {

    final ChunkProtocolLayer connection;

    private final byte[] buffer;

    public PassthroughScheduler(ChunkProtocolLayer connection, byte[] buffer) {
        super();
        this.connection = connection;
        this.buffer = buffer;
    }

    @Override
    public final void write(OutputStream out, Iterable<ChunkWriter> category,
            Iterable<ChunkWriter> priorCategory, int chunkSize) throws IOException {
        final ByteArrayOutputStream tmp = new ByteArrayOutputStream(buffer);
        final ByteArrayOutputStream chunks = connection.encodeChunks(tmp, category, chunkSize);
        final ByteArrayOutputStream allChunks = connection.encodeChunks(chunks, priorCategory,
                chunkSize);
        connection.flushBuffer(out, allChunks);
    }
}
