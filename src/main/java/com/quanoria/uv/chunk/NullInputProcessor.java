package com.quanoria.uv.chunk;

import java.io.InputStream;

/**
 * An <code>InputProcessor</code> implementation which does nothing.
 */
final class NullInputProcessor implements InputProcessor {

    /**
     * Discards everything: read() consumes nothing from the stream and handshake bytes are
     * ignored.
     */
    public NullInputProcessor() {
    }

    @Override
    public final void read(InputStream in, int length) { /* empty */}

    @Override
    public final void setHandshake(byte[] b) { /* empty */}
}
