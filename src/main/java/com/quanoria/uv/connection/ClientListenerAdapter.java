/*
 * Supplies a ClientListener in which every callback has an empty body, so a subclass overrides
 * only the events it needs and silently ignores the rest. The adapter keeps no state and ignores
 * all arguments, so calls may arrive in any order, repeat or carry nulls without effect. Because
 * the class is concrete, a method added to ClientListener must also get an empty override here, or
 * this class and every subclass relying on it stop compiling. The first int passed to onFailure is
 * what ClientListener documents as the transaction ID, even though the parameter is named
 * channelId here. Overrides replace an empty body, so calling super from a subclass adds nothing.
 */
package com.quanoria.uv.connection;

import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.rtmp.Header;
import com.quanoria.uv.stream.MediaData;

/**
 * Client listener adapter with empty methods.
 */
public class ClientListenerAdapter implements ClientListener {

    /**
     * The public no-argument constructor lets the adapter be used directly as a listener that
     * drops every event, or be extended by named or anonymous subclasses.
     */
    public ClientListenerAdapter() {
        // Only Object's constructor runs, because the adapter has no fields to initialize.
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
    }

    /** {@inheritDoc} */
    @Override
    public void onInfo(final String info) {
    }

    /** {@inheritDoc} */
    @Override
    public void onException(final String info, final Exception cause) {
    }

    /** {@inheritDoc} */
    @Override
    public void onLog(String message, Object... args) {
    }

    /** {@inheritDoc} */
    @Override
    public void onEvent(final Header header) {
    }

    /** {@inheritDoc} */
    @Override
    public void onFailure(final int channelId, final String info, final Exception cause) {
    }

    /** {@inheritDoc} */
    @Override
    public void onMessage(final int channelId, final UserControlMessage message) {
    }

    /** {@inheritDoc} */
    @Override
    public void onHeader(final int channelId, final SharedObjectMessage header) {
    }

    /** {@inheritDoc} */
    @Override
    public void onStatus(final int channelId, final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void onMedia(final int channelId, final int streamId, final MediaData context) {
    }

    /** {@inheritDoc} */
    @Override
    public void onChunk(final int channelId, final int streamId, final InvokeMessage invoke) {
    }

    /** {@inheritDoc} */
    @Override
    public void onDataError(final int channelId, final int streamId, final int length, final byte[] data, final Exception cause) {
    }

    /** {@inheritDoc} */
    @Override
    public void onTimestamp(final int channelId, final long timestamp) {
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
    }

    /** {@inheritDoc} */
    @Override
    public void onWarning(final String info) {
    }

    /** {@inheritDoc} */
    @Override
    public void onHeaderSent(final int channelId, final SharedObjectMessage header) {
    }

    /** {@inheritDoc} */
    @Override
    public void onCommandSent(final int channelId, final int streamId, final InvokeMessage invoke) {
    }

    /** {@inheritDoc} */
    @Override
    public void onAck(final int channelId, final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void onMediaSent(final int channelId, final int streamId, final MediaData event) {
    }

    /** {@inheritDoc} */
    @Override
    public void onInvoke(final int channelId, final int streamId, final InvokeMessage invoke) {
    }

    /** {@inheritDoc} */
    @Override
    public void onReset() {
    }

    /** {@inheritDoc} */
    @Override
    public void onPing(final int channelId, final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void onChunkDone(int channelId, int streamId, InvokeMessage invoke) {
    }

    /** {@inheritDoc} */
    @Override
    public void onMediaFlushed(int channelId, int streamId, MediaData event) {
    }

    /** {@inheritDoc} */
    @Override
    public void onWindow(int channelId, int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void onClose() {
    }

}
