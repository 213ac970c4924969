package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper around output stream that monitors written bytes.
 */
public final class WriteMonitorStream extends OutputStream {

    /**
     * Written byte counts go straight to owner.counter.
     */
    final BaseConnection owner;

    private OutputStream stream = null;

    /**
     * Creates new instance of monitoring output stream wrapper.
     *
     * @param owner the connection
     * @param out output stream
     */
    public WriteMonitorStream(final BaseConnection owner, final OutputStream out) {
        this.owner = owner;
        this.stream = out;
    }

    /**
     * Swaps the target stream; the counter keeps accumulating across swaps.
     */
    public final void setStream(final OutputStream out) {
        this.stream = out;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final void flush() throws IOException {
        this.stream.flush();
    }

    @Override
    public final void write(final int b) throws IOException {
        this.stream.write(b);
        // Counted only after the write returns, so a write that throws is not counted.
        this.owner.counter.addWrittenBytes(1);
    }

    @Override
    public final void write(final byte[] b, final int off, final int len) throws IOException {
        this.stream.write(b, off, len);
        // The full len is counted, because OutputStream.write either writes every byte or throws.
        this.owner.counter.addWrittenBytes(len);
    }
}
