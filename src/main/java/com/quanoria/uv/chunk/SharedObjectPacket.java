/*
 * Wraps a shared object message as an outgoing packet. getSize encodes it once through the
 * connection's write buffer and stores the body length in the header, and write then copies slices
 * of those bytes to the output.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Outgoing shared object message, encoded when its size is first requested.
 */
final class SharedObjectPacket extends ChunkWriter {

    final ChunkProtocolLayer connection;

    private ByteArray encoded = null;

    private final SharedObjectMessage sharedObject;

    private final ObjectEncoding encoding;

    // ------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param connection
     *            connection
     * 
     * @param header
     *            header
     * 
     * @param sharedObject
     *            shared object message
     * 
     * @param encoding
     *            object encoding
     */
    public SharedObjectPacket(ChunkProtocolLayer connection, Header header,
            SharedObjectMessage sharedObject, ObjectEncoding encoding) {
        super(header);
        this.connection = connection;

        this.sharedObject = sharedObject;
        this.encoding = encoding;
    }

    private ByteArray encode() {
        ByteArray encoded = null;
        ByteArray buffer = connection.writeBuffer;

        // A buffer overflow retries with a buffer four times larger, e.g. 2048 then 8192 bytes;
        // the grown buffer is local and is not kept for later packets.
        while (encoded == null) {
            try {
                encoded = AmfCodec.encodeSharedObject(buffer, sharedObject, encoding, connection.amfEncoder,
                        connection.objectCreator);
                // Leaves the loop on success; only the overflow branch goes round again.
                break;
            } catch (IndexOutOfBoundsException e) {
                /* message is too large; grow the buffer and retry */
                buffer = new ByteArray(buffer.length * 4);
            } catch (Exception e) {
                // Other failures are logged and yield an empty body, so the packet's length
                // becomes 0.
                connection.logger.onFailure(0, "SharedObject (" + sharedObject.name +
                        ") message encoding failure", e);
                encoded = new ByteArray(0);
                break;
            }
        }
        return encoded;
    }

    // ------------------------------------------------------------------------

    @Override
    public final int getSize() {
        if (encoded == null) {
            encoded = encode();
            header.bodyLength = encoded.length;
        }
        return encoded.length;
    }

    @Override
    public final int write(OutputStream out, int index, int limit) throws IOException {
        // Needs getSize to have run first so that encoded is set; e.g. index 512 of a 600-byte
        // body with limit 128 copies 88 bytes.
        final int length = Math.min(encoded.length - index, limit);
        out.write(encoded.array, encoded.offset + index, length);
        return length;
    }
}
