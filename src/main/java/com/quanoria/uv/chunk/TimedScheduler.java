/*
 * Sends the messages at once and measures the bytes they took as the change in the transport's
 * written-byte count. The prior messages get only what is left of the per-interval budget; they
 * are encoded into the shared buffer and flushed afterwards.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes messages directly to the output stream and passes prior messages
 * through a chunk scheduler limited by a byte budget per interval.
 */
final class TimedScheduler extends NullScheduler {

    final ChunkProtocolLayer connection;

    /**
     * Bytes one write call may spend on both lists together.
     */
    private int windowBudget = 0;

    private int bandwidth = 131072;

    private int intervalMs = 50;

    private final byte[] buffer;

    private final ChunkScheduler chunker;

    public TimedScheduler(ChunkProtocolLayer connection, byte[] buffer, int bandwidth, int interval) {
        super();
        this.connection = connection;

        this.buffer = buffer;
        this.chunker = new ChunkScheduler(connection);

        this.intervalMs = interval;
        // Called after intervalMs is set, so the budget uses the given interval.
        setBandwidth(bandwidth);
    }

    @Override
    public final int getPending() {
        return chunker.getPendingBytes();
    }

    @Override
    public final int getPendingFor(int messageStreamId) {
        return chunker.getPendingFor(messageStreamId);
    }

    @Override
    public final void write(OutputStream out, Iterable<ChunkWriter> messages,
            Iterable<ChunkWriter> priorMessages, int chunkSize) throws IOException,
            InterruptedException {
        final long t0 = connection.transport.getStats().getWrittenBytes();
        connection.streamChunks(out, messages, chunkSize, buffer);
        final ByteArrayOutputStream tmp = new ByteArrayOutputStream(buffer);
        final long t1 = connection.transport.getStats().getWrittenBytes();
        // For example, a 6553-byte budget after 2000 streamed bytes leaves 4553 for the queued
        // prior messages; the long difference is cast to int.
        chunker.write(tmp, priorMessages, windowBudget - (int) (t1 - t0), chunkSize);
        connection.flushBuffer(out, tmp);
    }

    @Override
    public final int getQueuedSize(int messageStreamId) {
        return chunker.getQueuedSize(messageStreamId);
    }

    @Override
    public final int getRemaining(int messageStreamId) {
        return chunker.getRemaining(messageStreamId);
    }

    @Override
    public final void setBandwidth(int windowSize) {
        this.bandwidth = windowSize;
        // Bytes per interval, e.g. 131072 × 50 / 1000 = 6553.
        this.windowBudget = bandwidth * intervalMs / 1000;
    }
}
