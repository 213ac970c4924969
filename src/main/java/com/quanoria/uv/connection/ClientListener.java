package com.quanoria.uv.connection;

import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.rtmp.Header;
import com.quanoria.uv.stream.MediaData;

/**
 * Listens to messages received by client.
 */
public interface ClientListener {

    /**
     * Communication with server has been started.
     */
    void onStart();

    /**
     * Communication information.
     *
     * @param info
     *            information
     */
    void onInfo(String info);

    /**
     * Exception while handling communication.
     *
     * @param info
     *            information
     * @param cause
     *            cause exception
     */
    void onException(String info, Exception cause);

    /**
     * Logs information.
     *
     * @param message
     *            message
     * @param args
     *            optional arguments
     */
    void onLog(String message, Object... args);

    /**
     * Handles an event header.
     *
     * @param event
     *            event header
     */
    void onEvent(Header event);

    /**
     * Failure of processing with specified transaction ID.
     *
     * @param transactionId
     *            transaction ID
     * @param info
     *            information
     * @param cause
     *            cause exception
     */
    void onFailure(int transactionId, String info, Exception cause);

    /**
     * User control message.
     *
     * @param channelId
     *            channel id
     * @param message
     *            message
     */
    void onMessage(int channelId, UserControlMessage message);

    /**
     * Shared object message.
     *
     * @param channelId
     *            channel id
     * @param header
     *            header
     */
    void onHeader(int channelId, SharedObjectMessage header);

    /**
     * Status of received chunk.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     */
    void onStatus(int channelId, int streamId);
    
    /**
     * Media data.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param context
     *            media data
     */
    void onMedia(int channelId, int streamId, MediaData context);

    /**
     * Invoked when command received.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param invoke
     *            invoke message
     */
    void onChunk(int channelId, int streamId, InvokeMessage invoke);

    /**
     * Invoked when data error occurred.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param length
     *            length
     * @param data
     *            data
     * @param cause
     *            cause exception
     */
    void onDataError(int channelId, int streamId, int length, byte[] data, Exception cause);

    /**
     * Timestamp of entity identified by passed channel id.
     *
     * @param channelId
     *            channel id
     * @param timestamp
     *            timestamp
     */
    void onTimestamp(int channelId, long timestamp);

    /** Communication with server has been stopped. */
    void onStop();

    /**
     * Warning information.
     *
     * @param info
     *            information
     */
    void onWarning(String info);

    /**
     * Shared object message sent.
     *
     * @param channelId
     *            channel id
     * @param header
     *            header
     */
    void onHeaderSent(int channelId, SharedObjectMessage header);

    /**
     * Invoked when command sent.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param invoke
     *            invoke message
     */
    void onCommandSent(int channelId, int streamId, InvokeMessage invoke);

    /**
     * Acknowledging.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     */
    void onAck(int channelId, int streamId);

    /**
     * Media data sent.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param event
     *            media data
     */
    void onMediaSent(int channelId, int streamId, MediaData event);

    /**
     * Invoke message.
     *
     * @param channelId
     *            channel id
     * @param streamId
     *            stream id
     * @param invoke
     *            invoke message
     */
    void onInvoke(int channelId, int streamId, InvokeMessage invoke);

    /** Reset. */
    void onReset();

    /** Ping. */
    void onPing(int channelId, int streamId);

    /**
     * Takes the same channel id, stream id and invoke message as onChunk and onCommandSent. Every
     * implementation must provide it; ClientListenerAdapter supplies an empty body for subclasses
     * that do not need it.
     */
    void onChunkDone(int channelId, int streamId, InvokeMessage invoke);

    /**
     * Takes the same channel id, stream id and media data as onMedia and onMediaSent. Any
     * implementation tracking media per stream receives this call with those ids as well.
     */
    void onMediaFlushed(int channelId, int streamId, MediaData event);

    /**
     * Like onStatus, onAck and onPing, it reports only a channel id and a stream id, with no
     * message or payload attached.
     */
    void onWindow(int channelId, int streamId);

    /**
     * Takes no arguments, like onStart, onStop and onReset, so the listener learns nothing about
     * which channel or stream is involved.
     */
    void onClose();

}
