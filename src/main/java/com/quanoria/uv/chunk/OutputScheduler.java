package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes outgoing messages to the transport output stream.
 */
interface OutputScheduler {

    /**
     * Returns the number of bytes that are waiting to be sent.
     * 
     * @return the number of bytes that are waiting to be sent
     */
    int getPending();

    /**
     * Discards the messages queued for the given message stream, keeping a
     * partly written one, and returns the discarded amount.
     * 
     * @param messageStreamId
     *            message stream id
     * 
     * @return the discarded amount
     */
    int getPendingFor(int messageStreamId);

    /**
     * Writes the given messages to the output stream.
     * 
     * @param out
     *            the output stream to write
     * 
     * @param messages
     *            messages
     * 
     * @param priorMessages
     *            prior messages
     * 
     * @param chunkSize
     *            chunk size
     * 
     * @throws IOException
     *             if an I/O error occurs
     * 
     * @throws InterruptedException
     *             if interrupted while waiting
     */
    void write(OutputStream out, Iterable<ChunkWriter> messages, Iterable<ChunkWriter> priorMessages,
            int chunkSize) throws IOException, InterruptedException;

    /**
     * Returns the amount queued for the given message stream.
     * 
     * @param messageStreamId
     *            message stream id
     * 
     * @return the amount queued for the given message stream
     */
    int getQueuedSize(int messageStreamId);

    /**
     * Returns the number of bytes still to be written for the given message
     * stream.
     * 
     * @param messageStreamId
     *            message stream id
     * 
     * @return the number of bytes still to be written for the given message
     *         stream
     */
    int getRemaining(int messageStreamId);

    /**
     * Sets the bandwidth used to compute the byte budget of a write.
     * 
     * @param bandwidth
     *            bandwidth
     */
    void setBandwidth(int bandwidth);
}
