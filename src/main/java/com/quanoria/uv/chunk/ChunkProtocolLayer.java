package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.support.DefaultReferenceTables;
import com.quanoria.uv.connection.BandwidthListener;
import com.quanoria.uv.connection.BandwidthStats;
import com.quanoria.uv.connection.ClientListener;
import com.quanoria.uv.connection.ProtocolChannel;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.connection.chunk.handshake.EncryptionHandshake;
import com.quanoria.uv.chunk2.ByteArrayChunk;
import com.quanoria.uv.chunk2.HeaderChunk;
import com.quanoria.uv.chunk2.IntChunk;
import com.quanoria.uv.chunk2.MediaDataChunk;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;
import com.quanoria.uv.rtmp.MediaPacket;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * An RTMP protocol layer implementation.
 * 
 */
public final class ChunkProtocolLayer implements ProtocolChannel
{
    /** default buffer size */
    private static final int DEFAULT_BUFFER_SIZE = 16384;

    /** constant for dispatcher */
    private static final int CHANNEL_0 = 0;

    /** constant for dispatcher */
    private static final int CHANNEL_1 = 1;

    /** constant for dispatcher */
    private static final int CHANNEL_2 = 2;

    /** constant for dispatcher */
    private static final int CHANNEL_3 = 3;

    /** dummy logger instance */
    private static final ClientListener DEFAULT_LOGGER = NullProtocolLayer.NO_OP_LOGGER;

    /** default input processor */
    static final InputProcessor DEFAULT_INPUT_PROCESSOR = new NullInputProcessor();

    /** default output scheduler */
    static final OutputScheduler DEFAULT_OUTPUT_SCHEDULER = new NullScheduler();

    /** chunk stream IDs of stream 0, by channel type: control, commands, video, audio */
    private static final int[] DEFAULT_CHANNEL_IDS = { 2, 3, 4, 5 };

    /** transport layer */
    ProtocolConnection transport;

    /** chunk transport handler */
    private TransportHandler chunkStream;

    /** map of stream states */
    StreamStateRegistry streamStates;

    /** message listener */
    ClientListener logger;

    /** listener registered with the transport statistics */
    private BandwidthListener statusListener;

    /** factory component for instantiating deserialized objects */
    IObjectCreator objectCreator;

    /** encoder component of this protocol layer */
    AmfEncoder amfEncoder;

    /** timeout passed to the handshake, in seconds */
    private int timeoutSecs;

    /** idle time for disconnecting this protocol layer, in seconds */
    private int idleTimeoutSecs;

    /** maximum size of the write buffer */
    int maxBufferSize;

    /** flag for using the media packets' own timestamps */
    private boolean useMediaTimestamps;

    /** flag for starting media timestamps from 0 */
    private boolean zeroClock;

    /** handshake flag given to {@link #sendConnect(boolean, Map)} */
    private boolean encryptionEnabled;

    /** context of the handshake */
    private MediaPacket cryptoContext;

    /** time of the last command, used for computing command time deltas */
    private long lastTimestamp;

    /** temporary write buffer */
    ByteArray writeBuffer;

    /** array of channel IDs for custom routing methods */
    private final int[] channelIds;

    /**
     * Constructs the protocol layer for RTMP-based clients.
     */
    public ChunkProtocolLayer()
    {
        this(0, 0);
    }

    /**
     * Constructs the protocol layer for RTMP-based clients.
     * 
     * @param inputSize
     *            input buffer size
     * @param outputSize
     *            output buffer size
     */
    public ChunkProtocolLayer(final int inputSize, final int outputSize)
    {
        this(ObjectEncoding.AMF3, ChunkProtocolLayer.DEFAULT_CHANNEL_IDS, inputSize, outputSize);
    }

    /**
     * Constructs the protocol layer for RTMP-based clients.
     * 
     * @param encoding
     *            encoding scheme of the AMF encoder
     * @param channelIds
     *            array of channel IDs for custom routing methods
     * @param inputSize
     *            input buffer array size
     * @param outputSize
     *            output buffer array size
     */
    public ChunkProtocolLayer(final ObjectEncoding encoding, final int[] channelIds, final int inputSize, final int outputSize)
    {
        this(encoding, channelIds, //
                new byte[inputSize < (DEFAULT_BUFFER_SIZE / 8) ? DEFAULT_BUFFER_SIZE : inputSize], //
                new byte[outputSize < (DEFAULT_BUFFER_SIZE / 8) ? DEFAULT_BUFFER_SIZE : outputSize]);
    }

    /**
     * Constructs the protocol layer for RTMP-based clients.
     * 
     * @param encoding
     *            encoding scheme of the AMF encoder
     * @param channelIds
     *            array of channel IDs for custom routing methods
     * @param rawArray
     *            the input buffer array
     * @param chunkArray
     *            the output buffer array
     */
    public ChunkProtocolLayer(final ObjectEncoding encoding, final int[] channelIds, //
            final byte[] rawArray, final byte[] chunkArray)
    {
        super();

        this.timeoutSecs = 30;
        this.idleTimeoutSecs = this.timeoutSecs;
        this.maxBufferSize = 2 * 1024 * 1024; // 2 megabytes

        this.useMediaTimestamps = false;
        this.zeroClock = true;
        this.encryptionEnabled = false;
        this.cryptoContext = null;

        this.lastTimestamp = 0L;
        this.writeBuffer = new ByteArray(DEFAULT_BUFFER_SIZE);
        this.channelIds = channelIds;

        this.transport = null;
        this.chunkStream = null;
        this.streamStates = new StreamStateTable();
        this.logger = null;
        this.statusListener = null;
        this.objectCreator = null;
        this.amfEncoder = null;

        this.chunkStream = new TransportHandler(this, rawArray, chunkArray);
        this.logger = ChunkProtocolLayer.DEFAULT_LOGGER;
        this.amfEncoder = new DefaultReferenceTables(encoding == ObjectEncoding.AMF3);
    }

    /**
     * Constructs the protocol layer for RTMP-based clients.
     * 
     * @param rawArray
     *            the input buffer array
     * @param chunkArray
     *            the output buffer array
     */
    public ChunkProtocolLayer(final byte[] rawArray, final byte[] chunkArray)
    {
        this(ObjectEncoding.AMF3, ChunkProtocolLayer.DEFAULT_CHANNEL_IDS, rawArray, chunkArray);
    }

    /**
     * Maps channel type to the channel ID declared in the constructor.
     * 
     * @param type
     *            channel type
     * @param dispatch
     *            type of a chunk assembler
     * @return virtual channel ID
     */
    private int getChannelId(final int dispatch, final int type)
    {
        int channelId = 0;

        switch (dispatch)
        {
            case CHANNEL_0:
                channelId = this.channelIds[type];
                break;

            case CHANNEL_1:
            case CHANNEL_2:
            case CHANNEL_3:
            default:
                channelId = (dispatch * 3 + 6) + (type - 1);
                break;
        }

        return channelId;
    }

    /**
     * Computes delta between the timestamps of two adjacent method invocation requests.
     * 
     * @param type
     *            stream identifier
     * @param cmd
     *            command object
     */
    private long computeTimeDelta(final int type, final InvokeMessage cmd)
    {
        long delta = 0L;

        if (type <= 0 && cmd.methodName != "_result" && cmd.methodName != "_error")
        {
            final long now = System.currentTimeMillis();
            delta = now - this.lastTimestamp;
            this.lastTimestamp = now;
        }

        return delta;
    }

    /**
     * Calculates to-be-sent value of a timestamp in a media packet.
     * 
     * @param type
     *            index of the last state
     * @param media
     *            media packet
     * @return interpolated timestamp
     */
    private long computeMediaTimestamp(final int type, final MediaData media)
    {
        long timestamp = 0;
        final long recvTime = media.rtime;

        final Header last = this.streamStates.getLastReceived(type);

        if (last == null)
        {
            if (this.encryptionEnabled)
            {
                if (this.zeroClock)
                {
                    return timestamp;
                }
                else
                {
                    return System.currentTimeMillis() - this.cryptoContext.nextTimestamp;
                }
            }
        }
        else
        {
            if (this.useMediaTimestamps && media.timestamp >= 0)
            {
                timestamp = media.timestamp;
                final Header prev = this.streamStates.getPreviousHeader(type);

                if (prev != null)
                {
                    prev.streamId = -1;
                }

                return timestamp;
            }
        }

        timestamp = recvTime;
        return timestamp;
    }

    /**
     * Writes all chunks into an expandable buffer.
     * <p>
     * The byte array is replaced by a larger one when the chunks don't fit into it. Headers of the chunks are recorded
     * in the stream states.
     * 
     * @param bos
     *            IO buffer
     * @param chunks
     *            chunks to be sent
     * @param recvSize
     *            peer's receive buffer size
     * @return output stream where the byte array belongs
     * @throws IOException
     *             on I/O error or stream corruption
     */
    ByteArrayOutputStream encodeChunks(//
            ByteArrayOutputStream bos, //
            final Iterable<ChunkWriter> chunks, //
            final int recvSize)//
            throws IOException
    {
        if (chunks != null)
        {
            byte[] buffer = bos.getArray().array;

            for (final ChunkWriter chunk : chunks)
            {
                final int currentSize = bos.getWritten();
                final int chunkSize = chunk.getSize();
                final int requiredSize = chunkSize + (chunkSize / recvSize + 1) * 12;

                this.streamStates.recordHeader(chunk.header);

                if (currentSize + requiredSize >= buffer.length)
                {
                    final int newSize = currentSize + requiredSize + buffer.length;
                    final byte[] newBuffer = new byte[newSize];
                    bos = new ByteArrayOutputStream(newBuffer);
                    bos.write(buffer, 0, currentSize);
                    this.logger.onLog("'sndBufSize' is temporarily increased (from,to)", Integer.valueOf(buffer.length), Integer.valueOf(newBuffer.length));
                    buffer = newBuffer;
                }

                AmfCodec.writeChunk(bos, chunk, recvSize);
            }
        }

        return bos;
    }

    /**
     * Creates a header from its type and channel ID.
     * 
     * @param type
     *            packet type
     * @param dispatch
     *            channel ID
     * @return message header
     */
    private final Header createHeader(final byte type, final int dispatch)
    {
        return new Header(dispatch, 0, 0, type, 0);
    }

    /**
     * Creates a header from its type, channel ID and stream ID.
     * 
     * @param type
     *            packet type
     * @param dispatch
     *            channel ID
     * @param streamId
     *            stream identifier
     * @return message header
     */
    private Header createHeader(final byte type, final int dispatch, final int streamId)
    {
        return new Header(dispatch, 0, 0, type, streamId);
    }

    /**
     * Creates a header from its type, channel ID and stream ID with a timestamp.
     * 
     * @param type
     *            packet type
     * @param dispatch
     *            channel ID
     * @param streamId
     *            stream identifier
     * @param timestamp
     *            the value of this header's timestamp
     * @return message header
     */
    private Header createHeader(final byte type, final int dispatch, final int streamId, final long timestamp)
    {
        return new Header(dispatch, (int) timestamp, 0, type, streamId);
    }

    /**
     * Chunks a non-AMF packet and writes it to the remote host.
     * 
     * @param hdr
     *            source packet header
     * @param bytes
     *            packet
     */
    private void sendWithHeader(final Header hdr, final ByteArray bytes)
    {
        hdr.bodyLength = bytes.length;
        this.sendMessage(new ByteArrayChunk(hdr, bytes));
    }

    /**
     * Queues a chunk for sending.
     * 
     * @param chunk
     *            chunk to be sent
     */
    private void sendMessage(final ChunkWriter chunk)
    {
        this.chunkStream.enqueue(chunk);
    }

    /**
     * Writes the buffered bytes to the output stream and flushes it.
     * 
     * @param ostream
     *            output stream of the transport layer
     * @param bos
     *            array buffer
     * @throws IOException
     *             on I/O error or stream corruption
     */
    void flushBuffer(final OutputStream ostream, final ByteArrayOutputStream bos) //
            throws IOException
    {
        final int written = bos.getWritten();

        if (written != 0)
        {
            ostream.write(bos.getArray().array, 0, written);
            ostream.flush();
        }
    }

    /**
     * Writes chunks into the transport layer, flushing the reusable buffer whenever it gets full.
     * 
     * @param ostream
     *            output stream of the transport layer
     * @param chunks
     *            chunks to be sent
     * @param chunkSize
     *            peer's receive buffer size
     * @param rawBuffer
     *            a reusable buffer to be filled with chunks
     * @throws IOException
     *             on I/O error or stream corruption
     */
    void streamChunks(//
            final OutputStream ostream, //
            final Iterable<ChunkWriter> chunks, //
            final int chunkSize, //
            final byte[] rawBuffer) //
            throws IOException
    {
        if (chunks != null)
        {
            ByteArrayOutputStream copyTarget = new ByteArrayOutputStream(rawBuffer);

            for (final ChunkWriter chunk : chunks)
            {
                final int currentSize = copyTarget.getWritten();
                final int chunkSizeTotal = chunk.getSize();
                final int requiredSize = chunkSizeTotal + (chunkSizeTotal / chunkSize + 1) * 12;
                this.streamStates.recordHeader(chunk.header);

                if (currentSize + requiredSize >= rawBuffer.length)
                {
                    if (currentSize > 0)
                    {
                        this.flushBuffer(ostream, copyTarget);
                        copyTarget = new ByteArrayOutputStream(rawBuffer);
                    }

                    if (requiredSize >= rawBuffer.length)
                    {
                        AmfCodec.writeChunkBuffered(ostream, chunk, chunkSize, rawBuffer);
                        continue;
                    }
                }

                AmfCodec.writeChunk(copyTarget, chunk, chunkSize);
            }

            this.flushBuffer(ostream, copyTarget);
        }
    }

    /**
     * Checks whether there was no I/O for the idle timeout, in seconds.
     * 
     * @return true if there's no I/O for the deadline
     */
    final boolean isIdle()
    {
        boolean idle = false;

        if (this.idleTimeoutSecs >= 0)
        {
            final BandwidthStats stats = this.getStats();
            final long lastScheduledIO = Math.max(stats.getCommunicationReadBytes(), stats.getCommunicationWrittenBytes());

            if (lastScheduledIO > 0)
            {
                idle = System.currentTimeMillis() - lastScheduledIO > this.idleTimeoutSecs * 1000;
            }
        }

        return idle;
    }

    /**
     * Queries the chunk transport handler for the given type.
     * 
     * @param type
     *            message identifier
     * @return value reported by the transport handler
     */
    @Override
    public final int getChannelInfo(final int type)
    {
        return this.chunkStream.getPendingFor(type);
    }

    /**
     * Returns protocol name of this client.
     * 
     * @return the associated client's protocol name
     */
    @Override
    public final String getClientId()
    {
        return this.transport == null ? null : this.transport.getProtocol();
    }

    /**
     * Writes a binary message to a remote host.
     * 
     * @param dispatch
     *            binary data type
     * @param streamId
     *            stream identifier
     * @param type
     *            byte array header
     * @param bytes
     *            byte array itself
     */
    @Override
    public final void writeRaw(final int dispatch, final int streamId, final byte type, final ByteArray bytes)
    {
        this.sendWithHeader(this.createHeader(type, this.getChannelId(dispatch, CHANNEL_1), streamId), bytes);
    }

    /**
     * Encodes and chunks AMF3-based command messages.
     * 
     * @param dispatch
     *            type of a chunk assembler
     * @param streamId
     *            stream identifier
     * @param cmd
     *            command object
     */
    @Override
    public final void writeChunk(final int dispatch, final int streamId, final InvokeMessage cmd)
    {
        final Header hdr = createHeader((byte) 15, this.getChannelId(dispatch, CHANNEL_1), streamId);
        this.sendMessage(new MethodInvocationPacket(this, hdr, cmd, ObjectEncoding.AMF3));
    }

    /**
     * Encodes and chunks AMF-based command messages.
     * 
     * @param dispatch
     *            type of a chunk assembler
     * @param streamId
     *            stream identifier
     * @param cmd
     *            command object
     * @param encoding
     *            encoding of AMF packets
     */
    @Override
    public final void writeChunkEncoded(final int dispatch, final int streamId, final InvokeMessage cmd, //
            final ObjectEncoding encoding)
    {
        final byte typeId;

        if (encoding == ObjectEncoding.AMF0)
        {
            typeId = streamId == 0 ? (byte) 20 : (byte) 18;
        }
        else
        {
            typeId = streamId == 0 ? (byte) 17 : (byte) 15;
        }

        final Header hdr = createHeader(typeId, //
                this.getChannelId(dispatch, CHANNEL_1), streamId, this.computeTimeDelta(streamId, cmd));

        this.sendMessage(new MethodInvocationPacket(this, hdr, cmd, encoding));
    }

    /**
     * Writes an Audio/Video packet to the remote host.
     * 
     * @param dispatch
     *            media data type
     * @param streamId
     *            stream identifier
     * @param data
     *            binary data source
     */
    @Override
    public final void writeMedia(final int dispatch, final int streamId, final MediaData data)
    {
        final int chunkKey = this.getChannelId(dispatch, CHANNEL_3);
        final Header hdr;

        synchronized (this)
        {
            hdr = createHeader((byte) 8, chunkKey, streamId, this.computeMediaTimestamp(chunkKey, data));
            this.streamStates.setLastReceived(hdr);
        }

        this.sendMessage(new MediaDataChunk(hdr, data));
    }

    /**
     * Sets total window size of all peers.
     * 
     * @param size
     *            the total combined window size
     */
    @Override
    public final void setWindowSize(final long size)
    {
        final Header hdr = this.createHeader((byte) 3, channelIds[CHANNEL_0]);
        this.sendMessage(new IntChunk(hdr, (int) size));
    }

    /**
     * Sets the listener that is registered with the transport statistics on connect.
     * 
     * @param p
     *            bandwidth listener
     */
    public final void setStatusListener(final BandwidthListener p)
    {
        this.statusListener = p;
    }

    /**
     * Configures the chunk transport handler and attaches it to the transport layer.
     * 
     * @param transport
     *            the transport layer
     * @throws IOException
     *             in case of connection error
     */
    @Override
    public final void connect(final ProtocolConnection transport) //
            throws IOException
    {
        if (transport == null)
        {
            throw new IllegalArgumentException("Parameter 'transportLayer' is null");
        }

        this.chunkStream.configure(transport.getParameters().get("useTunneling"), //
                transport.getParameters().get("maxUploadBandwidth"), //
                transport.getParameters().get("IOTimeout"));

        this.transport = transport;
        this.transport.getStats().addListener(this.statusListener);
        this.transport.setHandler(this.chunkStream);
    }

    /**
     * Registers a listener for RTMP events.
     * 
     * @param listener
     *            message listener
     */
    @Override
    public final void addListener(final ClientListener listener)
    {
        this.logger = listener == null ? ChunkProtocolLayer.DEFAULT_LOGGER : listener;
    }

    /**
     * Writes a user control message to the remote host.
     * 
     * @param ucm
     *            user control message
     */
    @Override
    public final void sendMessage(final UserControlMessage ucm)
    {
        final Header hdr = this.createHeader((byte) 4, this.channelIds[CHANNEL_0]);
        this.sendMessage(new HeaderChunk(hdr, ucm));
    }

    /**
     * Writes a shared object message to the remote host.
     * 
     * @param cmd
     *            the shared object message
     */
    @Override
    public final void sendCommand(final SharedObjectMessage cmd)
    {
        final Header hdr = this.createHeader((byte) 16, this.channelIds[CHANNEL_1]);
        this.sendMessage(new SharedObjectPacket(this, hdr, cmd, ObjectEncoding.AMF3));
    }

    /**
     * Writes a shared object message to the remote host.
     * 
     * @param cmd
     *            the shared object message
     * @param encoding
     *            encoding of AMF packets
     */
    @Override
    public final void sendCommandEncoded(final SharedObjectMessage cmd, final ObjectEncoding encoding)
    {
        final Header hdr = this.createHeader(encoding == ObjectEncoding.AMF0 ? (byte) 19 : (byte) 16, this.channelIds[CHANNEL_1]);
        this.sendMessage(new SharedObjectPacket(this, hdr, cmd, encoding));
    }

    /**
     * Registers a deserialized object reference provider.
     * 
     * @param objectCreator
     *            a component instantiating classes for deserialized objects
     */
    public final void setObjectCreator(final IObjectCreator objectCreator)
    {
        this.objectCreator = objectCreator;
    }

    /**
     * Sets the media clock source selection flag.
     * 
     * @param useMediaTimestamps
     *            true to use the timestamps of input media data where available, false to use their receive times
     */
    public final void setUseMediaTimestamps(final boolean useMediaTimestamps)
    {
        this.useMediaTimestamps = useMediaTimestamps;
    }

    /**
     * Performs the handshake and stores its encryption handlers in the transport parameters.
     * 
     * @param encryptionEnabled
     *            handshake flag
     * @param connectInfo
     *            custom connection parameters
     * @throws IOException
     *             if the handshaking fails
     */
    @Override
    public final void sendConnect(final boolean encryptionEnabled, final Map<String, Object> connectInfo) //
            throws IOException
    {
        this.cryptoContext = EncryptionHandshake.create(//
                encryptionEnabled, transport.getParameters().get("__use_encryption__") != null, //
                this.transport.getInputStream(), this.transport.getOutputStream(), this.timeoutSecs, connectInfo);

        this.encryptionEnabled = encryptionEnabled;

        if (this.cryptoContext.headerWriter != null || this.cryptoContext.bodyWriter != null)
        {
            this.transport.getParameters().put("__use_encryption__", true);
            this.transport.getParameters().put("__encryption_in__", this.cryptoContext.headerWriter);
            this.transport.getParameters().put("__encryption_out__", this.cryptoContext.bodyWriter);
        }

        this.transport.close();
        this.lastTimestamp = System.currentTimeMillis();
    }

    /**
     * Passes a handshake buffer to the chunk transport handler.
     * 
     * @param handshake
     *            the byte array
     */
    @Override
    public final void writeBytes(final byte[] handshake)
    {
        this.chunkStream.setHandshake(handshake);
    }

    /**
     * Calculates actual number of bytes for a particular stream.
     * 
     * @param dispatch
     *            type of a chunk assembler
     * @return number of buffered bytes
     */
    @Override
    public final int getStreamLength(final int dispatch)
    {
        return this.chunkStream.getQueuedSize(dispatch);
    }

    /**
     * Returns streaming information.
     * 
     * @return various stream counters
     */
    @Override
    public final BandwidthStats getStats()
    {
        return this.transport.getStats();
    }

    @Override
    public final void writeChunkAsync(final int dispatch, final int streamId, final InvokeMessage cmd)
    {
        this.sendMessage(new MethodInvocationPacket(this, //
                createHeader((byte) 17, this.getChannelId(dispatch, CHANNEL_1), streamId, this.computeTimeDelta(streamId, cmd)),//
                cmd, ObjectEncoding.AMF3));
    }

    @Override
    public final void writeChunkAsyncEncoded(final int dispatch, final int streamId, final InvokeMessage cmd, //
            final ObjectEncoding encoding)
    {
        this.sendMessage(new MethodInvocationPacket(this, //
                createHeader(encoding == ObjectEncoding.AMF0 ? (byte) 20 : (byte) 17, //
                        this.getChannelId(dispatch, CHANNEL_1), streamId, this.computeTimeDelta(streamId, cmd)), //
                cmd, encoding));
    }

    @Override
    public final void writeMediaAsync(final int dispatch, final int streamId, final MediaData data)
    {
        final int chunkKey = this.getChannelId(dispatch, CHANNEL_2);
        final Header hdr;

        synchronized (this)
        {
            hdr = this.createHeader((byte) 9, chunkKey, streamId, this.computeMediaTimestamp(chunkKey, data));
            this.streamStates.setLastReceived(hdr);
        }

        this.sendMessage(new MediaDataChunk(hdr, data));
    }

    /**
     * Switches media clock base between the host's clock and a timer which starts with zero.
     * 
     * @param flag
     *            false for host's clock
     */
    public final void setZeroClock(final boolean flag)
    {
        this.zeroClock = flag;
    }

    /**
     * Returns actual number of bytes for a particular stream.
     * 
     * @param dispatch
     *            type of a chunk assembler
     * @return number of buffered bytes
     */
    @Override
    public final int getPending(final int dispatch)
    {
        return this.chunkStream.getRemaining(dispatch);
    }

    @Override
    public final ProtocolLayerInfo getLayerInfo()
    {
        final BandwidthStats stats = this.getStats();

        return stats.getReadPackets() == 0 //
                ? new ProtocolLayerInfo(stats.getReadBytes(), stats.getWrittenBytes(), //
                        this.streamStates.getChunkCount(), this.streamStates.getMessageCount()) //
                : new ProtocolLayerInfo(//
                        stats.getReadPackets(), stats.getWrittenPackets(), //
                        this.streamStates.getChunkCount(), this.streamStates.getMessageCount(), //
                        stats.getReadBytes(), stats.getWrittenBytes());
    }

    @Override
    public final void writeMediaBuffered(final int dispatch, final int streamId, final MediaData media)
    {
        final Header hdr = this.createHeader((byte) 22, this.getChannelId(dispatch, CHANNEL_2), streamId, media.rtime);
        this.sendMessage(new MediaDataChunk(hdr, media));
    }

    /**
     * Returns the pending count reported by the chunk transport handler.
     * 
     * @return number of pending items
     */
    @Override
    public final int getMessageCount()
    {
        return this.chunkStream.getPending();
    }

    /**
     * Writes a chunk size control message to the remote host and splits the messages sent from then on at that size.
     * 
     * @param chunkSize
     *            outgoing chunk size
     */
    @Override
    public final void setChunkSize(final int chunkSize)
    {
        final Header hdr = this.createHeader((byte) 1, this.channelIds[CHANNEL_0]);
        this.sendMessage(new IntChunk(hdr, chunkSize));
        this.streamStates.setWindowSize(chunkSize);
    }

    /**
     * Closes the transport layer.
     */
    @Override
    public final void close()
    {
        if (this.chunkStream != null)
        {
            this.chunkStream.reset();
        }

        if (this.transport != null)
        {
            this.transport.flush();

            try
            {
                Thread.sleep(100);
            }
            catch (final Exception e)
            {
                // ignored
            }
        }

        this.transport = null;
        this.chunkStream = null;
        this.streamStates = null;
        this.logger = ChunkProtocolLayer.DEFAULT_LOGGER;
        this.objectCreator = null;
        this.amfEncoder = null;
    }

    @Override
    public final void setBufferLength(final int msecs)
    {
        final Header hdr = this.createHeader((byte) 5, this.channelIds[CHANNEL_0]);
        this.sendMessage(new IntChunk(hdr, msecs));
    }

    /**
     * Returns the context of the handshake.
     * 
     * @return this protocol layer's handshake context, or null if none
     */
    public final MediaPacket getCryptoContext()
    {
        return this.cryptoContext;
    }

    @Override
    public final void setPingInterval(final int msecs)
    {
        final Header hdr = this.createHeader((byte) 6, this.channelIds[CHANNEL_0]);
        this.sendMessage(new IntChunk(hdr, msecs));
    }

    @Override
    public final void setAckWindow(final int streamId)
    {
        this.streamStates.removeStream(this.getChannelId(streamId, CHANNEL_1));
        this.streamStates.removeStream(this.getChannelId(streamId, CHANNEL_3));
        this.streamStates.removeStream(this.getChannelId(streamId, CHANNEL_2));
    }

    @Override
    public final void setPeerBandwidth(final int size)
    {
        this.chunkStream.setBandwidth(size);
    }

    @Override
    public final void setChunkSizeLimit(final int size)
    {
        this.streamStates.setChunkSize(size);
    }

    @Override
    public final void setBufferTime(final int bytes)
    {
        this.streamStates.setWindowSize(bytes);
    }

    /**
     * Changes the handshake timeout of this protocol layer; non-positive values are ignored.
     * 
     * @param secs
     *            timeout in seconds
     */
    public final void setDefaultTimeout(final int secs)
    {
        this.timeoutSecs = secs <= 0 ? this.timeoutSecs : secs;
    }

    /**
     * Sets the idle timeout of this protocol layer.
     * <p>
     * A negative value disables the timeout.
     * 
     * @param secs
     *            disconnection deadline based on the last I/O timestamp, in seconds
     */
    public final void setIdleTimeout(final int secs)
    {
        this.idleTimeoutSecs = secs;
    }

    /**
     * Changes the write buffer size.
     * 
     * @param size
     *            size of the write buffer in bytes
     */
    public final void setMaxBufferSize(final int size)
    {
        this.maxBufferSize = size < DEFAULT_BUFFER_SIZE ? 2 * 1024 * 1024 : size;
    }
}
