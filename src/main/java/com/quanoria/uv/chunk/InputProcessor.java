package com.quanoria.uv.chunk;

import java.io.InputStream;

/**
 * Reads incoming data from the transport input stream.
 */
interface InputProcessor {

    /**
     * Reads messages from the underlying transport layer using the specified
     * input stream.
     * 
     * @param in
     *            input stream to read data from
     * 
     * @param length
     *            number of bytes available
     */
    void read(InputStream in, int length);

    /**
     * Sets the bytes used to decode incoming events, or null to clear them.
     * 
     * @param b
     *            bytes
     */
    void setHandshake(byte[] b);
}
