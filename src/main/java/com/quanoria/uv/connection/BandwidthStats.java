package com.quanoria.uv.connection;

/**
 * Bandwidth statistics.
 */
public interface BandwidthStats {

    /**
     * Returns read bytes.
     *
     * @return read bytes
     */
    long getReadBytes();

    /**
     * Returns written bytes.
     *
     * @return written bytes
     */
    long getWrittenBytes();

    /**
     * Returns read packets.
     *
     * @return read packets
     */
    long getReadPackets();

    /**
     * Returns written packets.
     *
     * @return written packets
     */
    long getWrittenPackets();

    /**
     * Returns communication read bytes.
     *
     * @return communication read bytes
     */
    long getCommunicationReadBytes();

    /**
     * Returns communication written bytes.
     *
     * @return communication written bytes
     */
    long getCommunicationWrittenBytes();

    /**
     * Adds bandwidth listener.
     *
     * @param listener
     *            bandwidth listener
     */
    void addListener(BandwidthListener listener);

    /**
     * Sets current timestamp.
     *
     * @param timestamp
     *            timestamp
     */
    void setTimestamp(long timestamp);

}
