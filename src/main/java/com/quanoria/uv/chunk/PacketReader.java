/*
 * Parses incoming bytes as chunk headers followed by bodies, keeping a parsed header across calls
 * until its body has fully arrived. Complete chunks go to the stream states to be joined into
 * messages, and each finished message is decoded. A message that fails to decode is reported with
 * its type byte and body, and reading carries on. Bytes are read into current, and spare is where
 * the unparsed tail moves when current runs short.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.chunk2.ByteArrayChunk;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.InputStream;

/**
 * Reads chunks from the transport input stream and decodes the assembled
 * messages.
 */
final class PacketReader implements InputProcessor {

    final ChunkProtocolLayer connection;

    private byte[] current;

    /**
     * Target of the next compaction: usually the initial buffer, replaced by a larger array when a
     * chunk body needs more room.
     */
    private byte[] spare;

    /**
     * Index in current of the first unparsed byte; filled counts the unparsed bytes after it.
     */
    private int position;

    private int filled;

    /**
     * Header already consumed from the buffer whose body is still incomplete; null when the next
     * bytes start a header.
     */
    private Header pendingHeader;

    private MediaDataWriter decoderState;

    // ------------------------------------------------------------------------

    private final byte[] initialBuffer;

    public PacketReader(ChunkProtocolLayer connection, byte[] buffer) {
        this.connection = connection;

        this.current = null;
        this.spare = null;
        this.position = 0;
        this.filled = 0;
        this.pendingHeader = null;
        this.decoderState = null;

        this.initialBuffer = buffer;

        this.current = initialBuffer;
        this.spare = initialBuffer;
    }

    @Override
    public final void read(InputStream in, int max) {
        while (max > 0) {
            try {
                // Moves the unparsed bytes to the start of spare when the next read might not fit;
                // System.arraycopy handles the overlap when both are the same array. spare then
                // falls back to the initial buffer, so an enlarged array is used only until the
                // next compaction.
                if (position + filled + max >= current.length) {
                    System.arraycopy(current, position, spare, 0, filled);
                    position = 0;
                    current = spare;
                    spare = initialBuffer;
                }
                final int len = in.read(current, position + filled,
                        Math.min(current.length - (position + filled), max));
                // The stream ended before the announced bytes came; they never will.
                if (len < 0) {
                    break;
                }
                filled += len;
                max -= len;
            } catch (Exception e) {
                // A read failure is logged and ends this read; the bytes buffered before it are
                // already parsed as far as they go.
                connection.logger.onException("Failed to read bytes from the transport input stream", e);
                break;
            }

            while (filled > 0) {
                if (pendingHeader == null) {
                    pendingHeader = AmfCodec.readHeader(current, position, filled, connection.streamStates);
                    if (pendingHeader == null) {
                        // header is not complete yet
                        break;
                    } else {
                        // Header bytes leave the window at once, so an incomplete body resumes
                        // later with pendingHeader still set.
                        final int size = AmfCodec.getHeaderLength(pendingHeader);
                        position += size;
                        filled -= size;
                    }
                }

                final int chunkSize = connection.streamStates.computeChunkLength(pendingHeader);

                if (filled < chunkSize) {
                    // Need more bytes for the current chunk
                    if (pendingHeader.bodyLength > connection.maxBufferSize) {
                        connection.logger.onFailure(3,
                                "Packet size exceeds 'maxPacketSize'. Please review.", null);
                        break;
                    }
                    // Grows only when 1.5 times the body length exceeds both buffers. For example,
                    // a 100000-byte body gives 150000, and spare becomes 150000 plus the current
                    // length.
                    final int estimate = pendingHeader.bodyLength * 3 / 2;
                    if (estimate > current.length && estimate > spare.length) {
                        spare = new byte[estimate + current.length];
                        connection.logger.onLog("'rcvBufSize' is temporarily increased (from,to)",
                                Integer.valueOf(current.length), Integer.valueOf(spare.length));
                    }
                    break;
                }

                final ChunkWriter chunk = new ByteArrayChunk(pendingHeader, current, position,
                        chunkSize);
                // Cleared before decoding, so the next turn of the loop reads a fresh header.
                pendingHeader = null;
                position += chunkSize;
                filled -= chunkSize;

                if (connection.logger != null) {
                    connection.logger.onEvent(chunk.header);
                }
                final ChunkWriter event = connection.streamStates.assembleChunk(chunk);

                if (event != null) {
                    try {
                        if (AmfCodec.decodeEvent(event, connection.logger,
                                connection.amfEncoder, connection.objectCreator, decoderState) == null) {
                            throw new Exception("Unknown event");
                        }
                    } catch (Exception e) {
                        final Header header = event.header;
                        // Builds the data-error report as the type byte followed by the message
                        // body; a failure while copying is ignored and leaves the rest zero.
                        final byte[] output = new byte[event.getSize() + 1];
                        output[0] = (byte) header.typeId;
                        try {
                            event.write(new ByteArrayOutputStream(output, 1), 0, output.length - 1);
                        } catch (Exception ignored) {
                        }
                        connection.logger.onDataError(header.timestamp, header.typeId, header.streamId,
                                output, e);
                    }
                }
            }
        }
    }

    @Override
    public final void setHandshake(byte[] input) {
        decoderState = input == null ? null : new MediaDataWriter(input);
    }
}
