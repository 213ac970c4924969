/*
 * Sends every read to an underlying stream and adds the returned count to the owning connection's
 * traffic counter. setStream swaps the underlying stream, so the same wrapper and its counts carry
 * on over a replaced stream.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper around input stream that monitors bytes read.
 */
public final class ReadMonitorStream extends InputStream {

    /**
     * The owner's counter field is looked up on each read, not kept here, so replacing it on the
     * connection takes effect at once.
     */
    final BaseConnection owner;

    private InputStream  stream = null;

    /**
     * Creates new instance of monitoring input stream wrapper.
     *
     * @param owner connection
     * @param in input stream
     */
    public ReadMonitorStream(final BaseConnection owner, final InputStream in) {
        this.owner = owner;
        this.stream = in;
    }

    public final void setStream(final InputStream in) {
        this.stream = in;
    }

    @Override
    public final int available() throws IOException {
        return this.stream.available();
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final int read() throws IOException {
        final int ret = this.stream.read();
        this.owner.counter.addReadBytes(1);
        return ret;
    }

    @Override
    public final int read(final byte[] b, final int off, final int len) throws IOException {
        final int ret = this.stream.read(b, off, len);
        this.owner.counter.addReadBytes(ret);
        return ret;
    }
}
