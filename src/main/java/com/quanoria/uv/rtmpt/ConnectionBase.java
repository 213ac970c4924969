/*
 * Holds a single bandwidth listener and passes read and written byte totals to it. addListener
 * replaces the current listener, and null falls back to a shared no-op listener. Because of that
 * fallback, the update methods never meet a null listener.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.uv.connection.BandwidthListener;
import com.quanoria.uv.connection.BandwidthStats;
import com.quanoria.uv.connection.NoOpBandwidthListener;

public abstract class ConnectionBase implements BandwidthStats {

    private static final BandwidthListener NO_OP_LISTENER = new NoOpBandwidthListener();

    private BandwidthListener              listener       = NO_OP_LISTENER;

    public ConnectionBase() {
        this.addListener(null);
    }

    protected final void updateBytesRead(final long count) {
        this.listener.onReadBytes(count);
    }

    @Override
    public void addListener(final BandwidthListener listener) {
        this.listener = (listener == null) ? NO_OP_LISTENER : listener;
    }

    protected final void updateBytesWritten(final long count) {
        this.listener.onWrittenBytes(count);
    }
}
