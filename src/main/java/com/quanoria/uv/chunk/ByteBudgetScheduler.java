/*
 * Writes messages and prior messages into one stream backed by the shared buffer, then flushes it
 * once per call. Messages are encoded in full, while prior messages go through a ChunkScheduler
 * that gets only the part of the window budget the messages left. Anything beyond that budget
 * stays queued for later calls.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

final class ByteBudgetScheduler extends NullScheduler {

    final ChunkProtocolLayer connection;

    /**
     * Bytes one write call may spend on both lists together, equal to bandwidth × intervalMs /
     * 1000 and set by setBandwidth.
     */
    private int windowBudget = 0;

    private int bandwidth = 131072;

    private int intervalMs = 50;

    private final byte[] buffer;

    private final ChunkScheduler chunker;

    public ByteBudgetScheduler(ChunkProtocolLayer connection, byte[] buffer, int bandwidth,
            int interval) {
        super();
        this.connection = connection;

        this.buffer = buffer;
        this.chunker = new ChunkScheduler(connection);

        this.intervalMs = interval;
        // Runs after intervalMs is assigned, so the budget uses the given interval rather than the
        // 50 ms default.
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
        ByteArrayOutputStream tmp = new ByteArrayOutputStream(buffer);
        final ByteArrayOutputStream chunks = connection.encodeChunks(tmp, messages, chunkSize);
        // When the encoded messages leave no more than one chunk size of budget, the chunker only
        // queues the prior messages and writes none of them.
        chunker.write(chunks, priorMessages, windowBudget - chunks.getWritten(), chunkSize);
        connection.flushBuffer(out, chunks);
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
        // Integer arithmetic, e.g. 131072 × 50 / 1000 = 6553 bytes per call.
        this.windowBudget = bandwidth * intervalMs / 1000;
    }
}
