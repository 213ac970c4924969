/*
 * Per-channel state behind a chunk protocol layer: outgoing headers recorded to choose their
 * format, last media headers for timestamps, chunk and window sizes, and reassembly of multi-chunk
 * messages. StreamStateTable implements it.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

/**
 * Per-channel header state and chunk assembly.
 * 
 */
public interface StreamStateRegistry
{
    int getChunkCount();

    int computeChunkLength(final Header header);

    /**
     * In StreamStateTable, null while a message is incomplete.
     */
    ChunkWriter assembleChunk(final ChunkWriter chunk);

    void setChunkSize(final int chunkSize);

    int getMessageCount();

    void setLastReceived(final Header header);

    void setWindowSize(final int windowSize);

    int getChunkSize();

    void setLastSent(final Header header);

    Header getLastReceived(final int streamId);

    int getWindowSize();

    void recordHeader(final Header currentHeader);

    Header getLastSent(final int streamId);

    Header getPreviousHeader(final int streamId);

    void removeStream(final int streamId);
}
