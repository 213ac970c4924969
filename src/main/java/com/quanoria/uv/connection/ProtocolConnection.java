package com.quanoria.uv.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Protocol connection.
 */
public interface ProtocolConnection {

    /**
     * Sets response handler.
     *
     * @param handler
     *            response handler
     * @throws IOException
     *             I/O exception
     */
    void setHandler(ResponseHandler handler) throws IOException;

    /**
     * Returns protocol.
     *
     * @return protocol
     */
    String getProtocol();

    /**
     * Returns port.
     *
     * @return port
     */
    int getPort();

    /**
     * Returns application.
     *
     * @return application
     */
    String getApp();

    /**
     * Returns parameters.
     *
     * @return parameters
     */
    Map<String, Object> getParameters();

    /** Closes connection. */
    void close();

    /**
     * Returns output stream.
     *
     * @return output stream
     */
    OutputStream getOutputStream();

    /**
     * Returns input stream.
     *
     * @return input stream
     */
    InputStream getInputStream();

    /**
     * Returns state.
     *
     * @return state
     */
    int getState();

    /** Flushes the current output stream */
    void flush();

    /**
     * Returns the whole connection URL, while getProtocol, getPort and getApp return its parts.
     */
    String getUrl();

    /**
     * Returns the read and written byte and packet counters of this connection as BandwidthStats.
     */
    public abstract BandwidthStats getStats();

}
