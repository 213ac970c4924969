package com.quanoria.uv.client.connection;

import com.quanoria.uv.message.SharedObjectMessage;

final class ForwardingListener implements ISharedObjectListener {

    final ClientConnection connection;

    final StreamListener handler;

    ForwardingListener(ClientConnection connection, StreamListener handler) {
        this.connection = connection;
        this.handler = handler;
    }

    @Override
    public final void onSharedObjectMessage(SharedObjectMessage message) {
        connection.forwardMessage(message, handler);
    }

}
