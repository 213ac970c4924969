/*
 * Counts bytes and packets in each direction. Each time a byte total passes its threshold, it
 * notifies the inherited listener with the total and raises that threshold by one window. It also
 * records when the latest read and write happened, and getCommunicationReadBytes and
 * getCommunicationWrittenBytes return those times.
 */
package com.quanoria.uv.rtmpt;

/**
 * Simple traffic counter.
 */
public final class TrafficCounter extends ConnectionBase {

    private long readWindow = 128 * 1024, writeWindow = 128 * 1024;

    private long readBytes = 0, writtenBytes = 0;

    private long readThreshold = 0, writeThreshold = 0;

    private long lastReadTime = 0, lastWriteTime = 0;

    private long readPackets = 0, writtenPackets = 0;

    public TrafficCounter() {
        this(128 * 1024, 128 * 1024);
    }

    /**
     * Each threshold starts at one window, so the first notification comes only after more than
     * one window of bytes.
     */
    public TrafficCounter(final int readWindow, final int writeWindow) {
        this.readWindow = readWindow;
        this.writeWindow = writeWindow;

        this.readThreshold = readWindow;
        this.writeThreshold = writeWindow;
    }

    @Override
    public final long getReadBytes() {
        return this.readBytes;
    }

    public final void addReadBytes(final int count) {
        this.readBytes += count;
        this.lastReadTime = System.currentTimeMillis();

        // With the default 131072-byte window, a total of 131073 passes the first threshold. It
        // notifies once with that total and raises the threshold to 262144. A single large add
        // raises the threshold by only one window, whatever its size.
        if (this.readBytes > this.readThreshold) {
            this.readThreshold += this.readWindow;
            this.updateBytesRead(this.readBytes);
        }
    }

    @Override
    public final long getWrittenBytes() {
        return this.writtenBytes;
    }

    public final void addWrittenBytes(final int count) {
        this.writtenBytes += count;
        this.lastWriteTime = System.currentTimeMillis();

        if (this.writtenBytes > this.writeThreshold) {
            this.writeThreshold += this.writeWindow;
            this.updateBytesWritten(this.writtenBytes);
        }
    }

    @Override
    public final long getReadPackets() {
        return this.readPackets;
    }

    public final void addReadPackets(final int count) {
        this.readPackets += count;
    }

    @Override
    public final void setTimestamp(final long timestamp) {
        // Changes only the read window. The current read threshold stays as it is until it is next
        // crossed.
        this.readWindow = timestamp;
    }

    @Override
    public final long getWrittenPackets() {
        return this.writtenPackets;
    }

    public final void addWrittenPackets(final int count) {
        this.writtenPackets += count;
    }

    @Override
    public final long getCommunicationReadBytes() {
        return this.lastReadTime;
    }

    @Override
    public final long getCommunicationWrittenBytes() {
        return this.lastWriteTime;
    }

    public final void reset() {
        // Only swaps in the no-op listener. Counts, thresholds and times are kept.
        this.addListener(null);
    }
}
