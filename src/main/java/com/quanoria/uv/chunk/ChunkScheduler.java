/*
 * Queues outgoing messages per chunk channel and drains them under a byte budget, sharing each
 * round's budget among the channels that still hold packets. pendingBytes tracks the encoded size
 * of everything queued and not yet written. The per-stream queries find a queue by the message
 * stream id of the last message it took.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

final class ChunkScheduler {

    final ChunkProtocolLayer connection;

    /**
     * Grows by one copy for each new channel id and is never shrunk; readers iterate over a
     * snapshot of the reference.
     */
    private ChannelQueue[] queues;

    private volatile int pendingBytes;

    public ChunkScheduler(ChunkProtocolLayer connection) {
        this.connection = connection;
        this.queues = new ChannelQueue[0];
        this.pendingBytes = 0;
    }

    /**
     * Returns the first queue whose latest message stream id matches, or null, in which case
     * callers report 0.
     */
    private ChannelQueue findQueue(int messageStreamId) {
        final ChannelQueue[] snapshot = queues;
        for (ChannelQueue queue : snapshot) {
            if (queue.getMessageStreamId() == messageStreamId) {
                return queue;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------

    public final int getPendingBytes() {
        return pendingBytes;
    }

    public final int getPendingFor(int messageStreamId) {
        final ChannelQueue queue = findQueue(messageStreamId);
        return queue == null ? 0 : queue.dropSent();
    }

    public final void write(OutputStream out, Iterable<ChunkWriter> messages, int budget,
            int chunkSize) throws IOException,
            InterruptedException {
        // A null batch skips queuing, and the loop below still drains what earlier calls left.
        if (messages != null) {
            int payloadSize = 0;
            for (final ChunkWriter message : messages) {
                final int channelId = message.header.channelId;
                ChannelQueue queue = null;
                int i = 0;
                for (; i < queues.length; i++) {
                    if (channelId == queues[i].channelId) {
                        queue = queues[i];
                        break;
                    }
                }

                // The search ran to the end without a match, so a new queue for this channel is
                // appended.
                if (i == queues.length) {
                    final ChannelQueue[] grown = new ChannelQueue[queues.length + 1];
                    System.arraycopy(queues, 0, grown, 0, queues.length);
                    grown[queues.length] = new ChannelQueue(this, channelId);
                    queues = grown;
                    queue = queues[queues.length - 1];
                }
                queue.enqueue(message);
                payloadSize += message.getSize();
            }
            pendingBytes += payloadSize;
        }

        // Each round needs more than one chunk of budget left. For example, a budget of 6553 and a
        // chunk size of 128 give 51 chunks, and with two non-empty queues each may write 51 / 2 +
        // 1 = 26.
        while (pendingBytes > 0 && budget > chunkSize) {
            final int maxPackets = budget / chunkSize;

            int nonempty = 0;
            for (int i = 0; i < queues.length; i++) {
                if (queues[i].hasPackets()) {
                    nonempty++;
                }
            }

            final int queueSize = maxPackets / nonempty + 1;

            int used = 0;
            final ChannelQueue[] snapshot = queues;
            for (ChannelQueue queue : snapshot) {
                used += queue.writeTo(out, queueSize, chunkSize);
            }

            // Both counters drop by the bytes the queues report written, so the loop ends once
            // nothing is pending or the budget falls to one chunk or less.
            pendingBytes -= used;
            budget -= used;
        }
    }

    public final int getQueuedSize(int messageStreamId) {
        final ChannelQueue queue = findQueue(messageStreamId);
        return queue == null ? 0 : queue.getQueuedBytes();
    }

    public final int getRemaining(int messageStreamId) {
        final ChannelQueue queue = findQueue(messageStreamId);
        return queue == null ? 0 : queue.getPendingSize();
    }
}
