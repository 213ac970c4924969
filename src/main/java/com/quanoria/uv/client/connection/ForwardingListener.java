/*
 * Shared-object listener that passes every SharedObjectMessage straight back to the connection's
 * sendSharedObject, paired with the StreamListener given at construction.
 */
package com.quanoria.uv.client.connection;

import com.quanoria.uv.message.SharedObjectMessage;

final class ForwardingListener implements ISharedObjectListener {

    final NetConnectionImpl connection;

    final StreamListener handler;

    ForwardingListener(NetConnectionImpl connection, StreamListener handler) {
        this.connection = connection;
        this.handler = handler;
    }

    @Override
    public final void onSharedObjectMessage(SharedObjectMessage message) {
        connection.sendSharedObject(message, handler);
    }

}
