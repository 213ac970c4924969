/*
 * Sends a user control message as a chunk body and sets the header's body length from it at
 * construction. The size is 14 when thirdValue is set (not -1), else 10 when secondValue is set,
 * else 6. write encodes the whole message through AmfCodec and reports that size.
 */
package com.quanoria.uv.chunk2;

import com.quanoria.uv.chunk.AmfCodec;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.OutputStream;

public final class HeaderChunk extends ChunkWriter {

    public final UserControlMessage message;

    public HeaderChunk(final Header header, final UserControlMessage message) {
        super(header);

        this.message = message;

        this.header.bodyLength = this.getSize();
    }

    @Override
    public final int getSize() {
        return this.message.thirdValue != -1 ? 14 : (this.message.secondValue != -1) ? 10 : 6;
    }

    @Override
    public final int write(final OutputStream out, final int pos, final int max) throws IOException {
        AmfCodec.encode(out, this.message);
        return getSize();
    }
}
