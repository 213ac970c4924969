/*
 * Connects the transport callbacks to the chunk layer. Other threads hand outgoing chunks to
 * enqueue, which batches them into a normal list and a priority list under lock. Each onData call
 * first reads all available input through the reader, then takes both lists and passes them to the
 * writer in one write call. configure installs the packet reader and a scheduler, and reset
 * restores the connection's defaults.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.connection.EmptyResponseHandler;
import com.quanoria.uv.connection.ResponseHandler;
import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

final class TransportHandler extends EmptyResponseHandler implements ResponseHandler {

    final ChunkProtocolLayer connection;

    /** receiving */
    private InputProcessor reader;

    /** sending */
    private OutputScheduler writer;

    private final Object lock;

    private int bufferIndex;

    /**
     * Four reusable lists that enqueue rotates through whenever it starts a new batch.
     */
    private ChunkList[] buffers;

    private volatile List<ChunkWriter> pendingNormal;

    private volatile List<ChunkWriter> pendingPriority;

    private final byte[] inputBuffer;

    private final byte[] outputBuffer;

    public TransportHandler(ChunkProtocolLayer connection, byte[] inputBuffer, byte[] outputBuffer) {
        super();
        this.connection = connection;

        this.reader = ChunkProtocolLayer.DEFAULT_INPUT_PROCESSOR;
        this.writer = ChunkProtocolLayer.DEFAULT_OUTPUT_SCHEDULER;
        this.lock = new Object();

        this.bufferIndex = 0;
        this.buffers = null;
        this.pendingNormal = null;
        this.pendingPriority = null;

        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;

        this.buffers = new ChunkList[4];
        for (int i = 0; i < this.buffers.length; i++) {
            this.buffers[i] = new ChunkList();
        }
    }

    private Iterable<ChunkWriter> takeNormal() {
        Iterable<ChunkWriter> bak = null;
        synchronized (lock) {
            if (pendingNormal != null) {
                bak = pendingNormal;
                pendingNormal = null;
            }
        }
        return bak;
    }

    private Iterable<ChunkWriter> takePriority() {
        Iterable<ChunkWriter> bak = null;
        synchronized (lock) {
            if (pendingPriority != null) {
                bak = pendingPriority;
                pendingPriority = null;
            }
        }
        return bak;
    }

    // ------------------------------------------------------------------------

    public final int getPending() {
        return writer.getPending();
    }

    public final int getPendingFor(int messageStreamId) {
        return writer.getPendingFor(messageStreamId);
    }

    public final void enqueue(ChunkWriter chunk) {
        synchronized (lock) {
            // Type ids 9 and 22 go to the priority list, which the writer receives as its prior
            // messages; all other chunks go to the normal list.
            switch (chunk.header.typeId) {
            case 9:
            case 22:
                if (pendingPriority == null) {
                    // Starting a batch takes the next of the four lists and clears it, so the list
                    // just handed to the writer is not the one cleared. That list is reused only
                    // after three more batches have started.
                    pendingPriority = buffers[bufferIndex++ % buffers.length];
                    pendingPriority.clear();
                }
                pendingPriority.add(chunk);
                break;
            default:
                if (pendingNormal == null) {
                    pendingNormal = buffers[bufferIndex++ % buffers.length];
                    pendingNormal.clear();
                }
                pendingNormal.add(chunk);
                break;
            }
        }
    }

    @Override
    public final void onData(InputStream in, int length) {
        // A zero length reads nothing and only warns if the connection is idle; the queued output
        // below is still written.
        if (length == 0) {
            if (connection.isIdle()) {
                connection.logger.onWarning("Inactivity timeout is expired");
            }
        } else {
            connection.logger.onStart();
            while (length > 0) {
                reader.read(in, length);

                try {
                    // Keeps reading while the stream reports more bytes; an error from available
                    // ends the loop.
                    length = in.available();
                } catch (IOException ioe) {
                    length = 0;
                }
            }
            connection.logger.onStop();
        }

        connection.logger.onReset();

        // Taking each list under lock sets it to null, so chunks enqueued from here on start a new
        // batch for the next call.
        Iterable<ChunkWriter> normal = this.takeNormal();
        Iterable<ChunkWriter> priority = this.takePriority();

        try {
            // The window size from the stream states is passed as the chunk size. A write failure
            // is logged and not rethrown, so onClose still runs.
            writer.write(connection.transport.getOutputStream(), normal, priority,
                    connection.streamStates.getWindowSize());
        } catch (Exception e) {
            connection.logger.onException("Failed to write bytes to the transport output stream", e);
        }

        connection.logger.onClose();
    }

    /**
     * TRUE selects the schedulers that encode into outputBuffer before flushing; otherwise chunks
     * are streamed. A positive bandwidth adds a byte budget. A null maxUploadBandwidth means no limit
     * (-1) and a null ioTimeout means 50 ms.
     */
    public final void configure(Object useTunneling, Object maxUploadBandwidth, Object ioTimeout) {
        reader = new PacketReader(connection, inputBuffer);

        // Any non-Integer value throws ClassCastException here. A bandwidth of zero or less counts
        // as no limit, the same as null.
        final int bandwidth = maxUploadBandwidth == null ? -1 : (Integer) maxUploadBandwidth;
        final int interval = ioTimeout == null ? 50 : (Integer) ioTimeout;

        // TRUE with a limit gives ByteBudgetScheduler and TRUE without one gives
        // PassthroughScheduler; otherwise a limit gives TimedScheduler and no limit gives
        // DirectScheduler.
        if (Boolean.TRUE.equals(useTunneling)) {
            if (bandwidth > 0) {
                writer = new ByteBudgetScheduler(connection, outputBuffer, bandwidth, interval);
            } else {
                writer = new PassthroughScheduler(connection, outputBuffer);
            }
        } else if (bandwidth > 0) {
            writer = new TimedScheduler(connection, outputBuffer, bandwidth, interval);
        } else {
            writer = new DirectScheduler(connection, outputBuffer);
        }
    }

    @Override
    public final void onText(String t) {
        connection.logger.onInfo(t == null ? "Disconnected from the transport layer" : t);
    }

    public final void setHandshake(byte[] input) {
        reader.setHandshake(input);
    }

    public final void reset() {
        final long t = System.currentTimeMillis();
        // Polls every 50 ms, for about 500 ms at most, until an onData call has taken the normal
        // batch; whatever is still pending afterwards is dropped.
        while (pendingNormal != null && System.currentTimeMillis() - t < 500) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {

            }
        }
        reader = ChunkProtocolLayer.DEFAULT_INPUT_PROCESSOR;
        writer = ChunkProtocolLayer.DEFAULT_OUTPUT_SCHEDULER;
        pendingNormal = null;
        pendingPriority = null;
    }

    public final int getQueuedSize(int messageStreamId) {
        return writer.getQueuedSize(messageStreamId);
    }

    public final int getRemaining(int messageStreamId) {
        return writer.getRemaining(messageStreamId);
    }

    public final void setBandwidth(int bandwidth) {
        // DirectScheduler and PassthroughScheduler ignore this through NullScheduler.
        writer.setBandwidth(bandwidth);
    }
}
