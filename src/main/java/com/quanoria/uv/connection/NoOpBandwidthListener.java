package com.quanoria.uv.connection;

/**
 * No-op bandwidth listener.
 */
public class NoOpBandwidthListener implements BandwidthListener {

    /** Constructs a new NoOpBandwidthListener instance. */
    public NoOpBandwidthListener() {
        // Ignores every byte count, for wherever a BandwidthListener is required but the counts
        // are not wanted.
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void onReadBytes(final long readBytes) {
        // no-op
    }

    /** {@inheritDoc} */
    @Override
    public void onWrittenBytes(final long writtenBytes) {
        // no-op
    }

}
