/*
 * Holds an outgoing invocation and encodes it once, on the first getSize call, which also stores
 * the body length in the header; write then serves slices of that encoded body. The message type
 * picks the encoder, and the object encoding is used only by the default branch.
 */
package com.quanoria.uv.chunk;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.OutputStream;

final class MethodInvocationPacket extends ChunkWriter {

    final ChunkProtocolLayer connection;

    private ByteArray encoded = null;

    private final int messageType;

    private final InvokeMessage invocation;

    private final ObjectEncoding encoding;

    // ------------------------------------------------------------------------

    public MethodInvocationPacket(ChunkProtocolLayer connection, Header header,
            InvokeMessage invocation, ObjectEncoding encoding) {
        super(header);
        this.connection = connection;

        this.messageType = header.typeId;
        this.invocation = invocation;
        this.encoding = encoding;
    }

    private ByteArray encode() {
        ByteArray body = null;
        ByteArray buffer = connection.writeBuffer;

        // Loops until an encoder returns a body. A buffer overflow retries with a buffer four
        // times larger, e.g. 1024 then 4096 bytes, and that larger buffer is local to this call.
        while (body == null)
        {
            try {
                switch (messageType)
                {
                case 15:
                    body = AmfCodec
                            .encodeAmf3Data(buffer, invocation, connection.amfEncoder, connection.objectCreator);
                    break;
                case 18:
                    body = AmfCodec
                            .encodeAmf0Data(buffer, invocation, connection.amfEncoder, connection.objectCreator);
                    break;
                default:
                    body = AmfCodec.encodeInvocation(buffer, invocation, encoding,
                            connection.amfEncoder, connection.objectCreator);
                    break;
                }
            } catch (IndexOutOfBoundsException e) {
                /* message is too large; grow the buffer and retry */
                buffer = new ByteArray(buffer.length * 4);
            } catch (Exception e) {
                // Any other failure is logged and replaced by an empty body of length 0, which
                // ends the loop.
                connection.logger.onFailure(0, "Method invocation (" + invocation.methodName +
                        ") encoding failure", e);
                body = new ByteArray(0);
            }
        }

        return body;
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
        // Requires getSize to have run first, since encoded is null until then. At most limit
        // bytes are written from index, e.g. a 300-byte body with index 256 and limit 128 writes
        // 44.
        final int length = Math.min(encoded.length - index, limit);
        out.write(encoded.array, encoded.offset + index, length);
        return length;
    }
}
