package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * FIFO of messages for one chunk channel. headOffset records how much of the head message is
 * already written, so one message can span several write calls.
 */
final class ChannelQueue {

    final ChunkScheduler owner;

    /**
     * Offset into the packet about to be written.
     */
    private int headOffset;

    private LinkedList<ChunkWriter> packets;

    /**
     * Channel id.
     */
    public final int channelId;

    /**
     * Set while dropSent replaces the list. writeTo takes the lock as well, so it never finds the
     * list changing under it.
     */
    private volatile boolean draining;

    /**
     * Message stream id (sid).
     */
    private int messageStreamId;

    /**
     * Amount queued, summed from the headers of the queued packets.
     */
    private volatile int queuedBytes;

    /**
     * Number of bytes that are waiting to be written.
     */
    private volatile int pendingSize;

    public ChannelQueue(ChunkScheduler owner, int channelId) {
        this.owner = owner;
        this.headOffset = 0;
        this.packets = null;
        this.draining = false;
        this.messageStreamId = 0;
        this.queuedBytes = 0;
        this.pendingSize = 0;
        this.channelId = channelId;
        this.headOffset = 0;
        this.packets = new LinkedList<ChunkWriter>();
    }

    /**
     * Drops every queued message except a head that is partly written; that one must finish.
     * Returns the sum of header.timestamp over the dropped messages.
     */
    public final synchronized int dropSent() {
        int dropped = 0;
        if (!draining) {
            if (queuedBytes != 0) {
                draining = true;
                try {
                    for (Iterator<ChunkWriter> it = packets.iterator(); it.hasNext();) {
                        final ChunkWriter header = it.next();
                        dropped += header.header.timestamp;
                    }
                    // Nothing of the head has been written yet, so the whole list can go.
                    if (headOffset == 0) {
                        packets.clear();
                        this.queuedBytes = 0;
                        this.pendingSize = 0;
                    } else {
                        // keep the partly written packet
                        final ChunkWriter header = packets.getFirst();
                        final LinkedList<ChunkWriter> head = new LinkedList<ChunkWriter>();
                        head.add(header);
                        this.packets = head;
                        // The kept head's amount left queuedBytes at its first write and is not
                        // counted as dropped.
                        this.queuedBytes = 0;
                        this.pendingSize = header.header.bodyLength - headOffset;
                        dropped -= header.header.timestamp;
                    }
                } finally {
                    draining = false;
                }
            }
        }
        return dropped;
    }

    public final synchronized int writeTo(OutputStream out, int budget, int chunkSize)
            throws IOException, InterruptedException {
        // Holding the lock, this never sees a dropSent in progress.
        while (draining) {
            Thread.sleep(1);
        }
        int actual = 0;
        while (hasPackets()) {
            final ChunkWriter p = packets.getFirst();
            owner.connection.streamStates.recordHeader(p.header);
            // The head is taken out of queuedBytes only on its first write, not on resumed chunks.
            if (headOffset == 0) {
                queuedBytes -= p.header.timestamp;
            }
            final int written = AmfCodec.writeChunk(out, p, headOffset, budget, chunkSize);
            // The budget ran out inside this message. The next call resumes it from headOffset.
            if (written > 0) {
                // packet only partly written
                actual += written - headOffset;
                pendingSize -= written - headOffset;
                headOffset = written;
                break;
            }
            actual += p.header.bodyLength - headOffset;
            // The budget is counted in chunks. For example, a 300-byte remainder with 128-byte
            // chunks uses 2.
            budget -= (p.header.bodyLength - headOffset) / chunkSize;
            pendingSize -= p.header.bodyLength - headOffset;
            headOffset = 0;
            packets.removeFirst();
        }
        return actual;
    }

    public final synchronized void enqueue(ChunkWriter header) {
        // The queue takes the stream id of the most recent message, so findQueue matches on that
        // one only.
        this.messageStreamId = header.header.streamId;
        this.queuedBytes += header.header.timestamp;
        this.pendingSize += header.getSize();
        this.packets.add(header);
    }

    public final int getMessageStreamId() {
        return messageStreamId;
    }

    public final int getPendingSize() {
        return pendingSize;
    }

    public final int getQueuedBytes() {
        return queuedBytes;
    }

    public final boolean hasPackets() {
        return packets.size() > 0;
    }
}
