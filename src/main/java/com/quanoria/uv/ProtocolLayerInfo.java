package com.quanoria.uv;

import java.io.Serializable;

/**
 * Represents information related to protocol layer.
 */
public final class ProtocolLayerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Time of a snapshot.
     */
    public long timestamp;

    /**
     * Protocol read bytes.
     */
    public long readBytes;

    /**
     * Protocol written bytes.
     */
    public long writtenBytes;

    /**
     * Protocol read packets.
     */
    public long readPackets;

    /**
     * Protocol written packets.
     */
    public long writtenPackets;

    /**
     * Communication read bytes.
     */
    public long communicationReadBytes;

    /**
     * Communication written bytes.
     */
    public long communicationWrittenBytes;

    /**
     * Constructor of ProtocolLayerInfo.
     */
    public ProtocolLayerInfo() {
        // All counters are zero, and the timestamp is the creation time set by the six-argument
        // constructor.
        this(0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * Constructor of ProtocolLayerInfo.
     *
     * @param readBytes
     *            protocol read bytes and communication read bytes
     * @param writtenBytes
     *            protocol written bytes and communication written bytes
     * @param readPackets
     *            protocol read packets
     * @param writtenPackets
     *            protocol written packets
     */
    public ProtocolLayerInfo(final long readBytes, final long writtenBytes, final long readPackets, final long writtenPackets) {
        // Wall-clock milliseconds at construction.
        this.timestamp = System.currentTimeMillis();
        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;

        // With no separate communication counts, the protocol byte counts are reused, so both
        // pairs start equal. For example, (100, 50, 2, 1) gives communication bytes 100/50.
        this.communicationReadBytes = readBytes;
        this.communicationWrittenBytes = writtenBytes;
    }

    /**
     * Constructor of ProtocolLayerInfo.
     *
     * @param readBytes
     *            protocol read bytes
     * @param writtenBytes
     *            protocol written bytes
     * @param readPackets
     *            protocol read packets
     * @param writtenPackets
     *            protocol written packets
     * @param communicationReadBytes
     *            communication read bytes
     * @param communicationWrittenBytes
     *            communication written bytes
     */
    public ProtocolLayerInfo(final long readBytes, final long writtenBytes, final long readPackets, final long writtenPackets, final long communicationReadBytes, final long communicationWrittenBytes) {
        // The snapshot time is taken here. Use the seven-argument constructor to keep a recorded
        // time instead.
        this.timestamp = System.currentTimeMillis();

        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;

        this.communicationReadBytes = communicationReadBytes;
        this.communicationWrittenBytes = communicationWrittenBytes;
    }

    /**
     * Constructor of ProtocolLayerInfo.
     *
     * @param timestamp
     *            time of a snapshot
     * @param readBytes
     *            protocol read bytes
     * @param writtenBytes
     *            protocol written bytes
     * @param readPackets
     *            protocol read packets
     * @param writtenPackets
     *            protocol written packets
     * @param communicationReadBytes
     *            communication read bytes
     * @param communicationWrittenBytes
     *            communication written bytes
     */
    public ProtocolLayerInfo(final long timestamp, final long readBytes, final long writtenBytes, final long readPackets, final long writtenPackets, final long communicationReadBytes,
                    final long communicationWrittenBytes) {
        // The caller supplies the time, for example to restore a stored snapshot without reading
        // the clock.
        this.timestamp = timestamp;

        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;

        this.communicationReadBytes = communicationReadBytes;
        this.communicationWrittenBytes = communicationWrittenBytes;

    }

    /**
     * Constructor of ProtocolLayerInfo that creates a copy of provided protocol layer info.
     *
     * @param info
     *            protocol layer info
     */
    public ProtocolLayerInfo(final ProtocolLayerInfo info) {
        // Copies every field, including the source timestamp, so the copy describes the same
        // moment. All fields are primitives, so later changes to either object leave the other
        // untouched.
        this.timestamp = info.timestamp;
        this.readBytes = info.readBytes;
        this.writtenBytes = info.writtenBytes;
        this.readPackets = info.readPackets;
        this.writtenPackets = info.writtenPackets;

        this.communicationReadBytes = info.communicationReadBytes;
        this.communicationWrittenBytes = info.communicationWrittenBytes;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        // The output looks like "ProtocolLayerInfo [time=5, communication bytes (r/w)=10/20,
        // protocol bytes (r/w)=8/16, packets (r/w)=1/2]".
        final StringBuilder buffer = new StringBuilder();
        buffer.append("ProtocolLayerInfo [");
        buffer.append("time=" + timestamp);
        buffer.append(", communication bytes (r/w)=" + communicationReadBytes + "/" + communicationWrittenBytes);
        buffer.append(", protocol bytes (r/w)=" + readBytes + "/" + writtenBytes);
        buffer.append(", packets (r/w)=" + readPackets + "/" + writtenPackets);
        buffer.append("]");

        return buffer.toString();
    }

}
