/*
 * Streams each call's messages and then its prior messages straight to the output through the
 * shared buffer, with no queue or byte budget. As a result the inherited queries all return 0 and
 * setBandwidth has no effect.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

final class DirectScheduler extends NullScheduler {

    final ChunkProtocolLayer connection;

    private final byte[] buffer;

    public DirectScheduler(ChunkProtocolLayer connection, byte[] buffer) {
        super();
        this.connection = connection;
        this.buffer = buffer;
    }

    @Override
    public final void write(OutputStream out, Iterable<ChunkWriter> messages,
            Iterable<ChunkWriter> priorMessages, int chunkSize) throws IOException {
        connection.streamChunks(out, messages, chunkSize, buffer);
        connection.streamChunks(out, priorMessages, chunkSize, buffer);
    }
}
