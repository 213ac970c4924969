package com.quanoria.uv.connection;

/**
 * Bandwidth listener listens for read and written bytes.
 */
public interface BandwidthListener {

    /**
     * Invoked when bytes have been read.
     *
     * @param readBytes
     *            read bytes
     */
    void onReadBytes(long readBytes);

    /**
     * Invoked when bytes have been written.
     *
     * @param writtenBytes
     *            written bytes
     */
    void onWrittenBytes(long writtenBytes);

}
