package com.quanoria.uv.connection;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.util.Map;

/**
 * Protocol channel is responsible for protocol-specific communication with server.
 */
public interface ProtocolChannel {

    /**
     * Creates connection.
     *
     * @param connection
     *            protocol connection
     * @throws IOException
     *             I/O exception
     */
    void connect(ProtocolConnection connection) throws IOException;

    /**
     * Adds client listener to protocol channel.
     *
     * @param listener
     *            client listener
     */
    void addListener(ClientListener listener);

    /**
     * Sends user message.
     *
     * @param message
     *            message
     */
    void sendMessage(UserControlMessage message) throws IOException;

    /**
     * Sends a shared object message; sendCommandEncoded takes the object encoding explicitly.
     */
    void sendCommand(SharedObjectMessage message);

    /**
     * encoding is ObjectEncoding.AMF0 or ObjectEncoding.AMF3, the only instances ObjectEncoding
     * creates.
     */
    void sendCommandEncoded(SharedObjectMessage message, ObjectEncoding encoding);

    void sendConnect(boolean nested, Map<String, Object> parameters) throws IOException;

    /**
     * Writes specified bytes.
     *
     * @param bytes
     *            array of bytes
     */
    void writeBytes(byte[] bytes);

    void writeRaw(int channelId, int encoding, byte dataType, ByteArray data);

    /**
     * Performs write of specified object chunk.
     *
     * @param channelId
     *            channel ID
     * @param streamId
     *            stream ID
     * @param invoke
     *            message that should be written
     */
    void writeChunk(int channelId, int streamId, InvokeMessage invoke);

    /**
     * Same as writeChunk, with the object encoding passed explicitly.
     */
    void writeChunkEncoded(int channelId, int streamId, InvokeMessage invoke, ObjectEncoding encoding) throws IOException;

    void writeMedia(int channelId, int streamId, MediaData event) throws IOException;

    void writeChunkAsync(int channelId, int streamId, InvokeMessage invoke);

    void writeChunkAsyncEncoded(int channelId, int streamId, InvokeMessage invoke, ObjectEncoding encoding) throws IOException;

    void writeMediaAsync(int channelId, int streamId, MediaData event) throws IOException;

    int getMessageCount();

    void setChunkSize(int value);

    void setBufferLength(int value);

    /**
     * The parameter is named milliseconds, while setPingInterval takes seconds and setAckWindow,
     * setPeerBandwidth and setChunkSizeLimit take bytes.
     */
    void setBufferTime(int milliseconds);

    void close();

    BandwidthStats getStats();

    void setPingInterval(int seconds);

    void setAckWindow(int bytes);

    void setPeerBandwidth(int bytes);

    /**
     * Takes a long named milliseconds, not bytes like setAckWindow.
     */
    void setWindowSize(long milliseconds);

    void setChunkSizeLimit(int bytes);

    public abstract String getClientId();

    /**
     * ProtocolLayerInfo has public, mutable fields; its copy constructor gives an independent
     * copy.
     */
    ProtocolLayerInfo getLayerInfo();

    int getPending(int channelId);

    public abstract void writeMediaBuffered(int channelId, int streamId, MediaData event) throws IOException;

    int getChannelInfo(int streamId);

    int getStreamLength(int streamId);
    
}
