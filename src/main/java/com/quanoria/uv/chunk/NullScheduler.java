/*
 * Supplies defaults for the schedulers that extend it: every query returns 0, write drops the
 * messages it is given, and setBandwidth is ignored. Subclasses override only what they actually
 * track.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An <code>OutputScheduler</code> implementation which does nothing.
 */
class NullScheduler implements OutputScheduler {

    public NullScheduler() {
    }

    @Override
    public int getPending() {
        return 0;
    }

    @Override
    public int getPendingFor(int messageStreamId) {
        return 0;
    }

    /**
     * Nothing is written and neither list is kept.
     */
    @Override
    public void write(OutputStream out, Iterable<ChunkWriter> messages, Iterable<ChunkWriter> priorMessages,
            int chunkSize) throws IOException, InterruptedException {
        /* empty */
    }

    @Override
    public int getQueuedSize(int messageStreamId) {
        return 0;
    }

    @Override
    public int getRemaining(int messageStreamId) {
        return 0;
    }

    @Override
    public void setBandwidth(int windowSize) { /* empty */}
}
