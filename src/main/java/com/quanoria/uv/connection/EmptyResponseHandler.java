/*
 * Supplies a ResponseHandler whose three callbacks all do nothing; onData leaves the given stream
 * and size unused.
 */
package com.quanoria.uv.connection;

import java.io.InputStream;

public class EmptyResponseHandler implements ResponseHandler {

    /** {@inheritDoc} */
    @Override
    public void onData(InputStream response, int size) {
    }

    /** {@inheritDoc} */
    @Override
    public void onText(String response) {
    }

    /** {@inheritDoc} */
    @Override
    public void onDisconnect() {
    }

}
