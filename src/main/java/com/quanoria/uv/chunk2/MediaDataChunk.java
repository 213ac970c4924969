/*
 * Adapts a MediaData packet to a chunk writer. Size, windowed writes and reading all pass straight
 * through to the packet. The header's body length is set from the packet size once, at
 * construction.
 */
package com.quanoria.uv.chunk2;

import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaDataChunk extends ChunkWriter {

    public final MediaData data;

    /**
     * @param data data packet
     */
    public MediaDataChunk(final Header header, final MediaData data) {
        super(header);

        this.data = data;

        this.header.bodyLength = data.size();
    }

    @Override
    public final int getSize() {
        return this.data.size();
    }

    @Override
    public final int write(final OutputStream out, final int pos, final int max) throws IOException {
        return this.data.write(out, pos, max);
    }

    @Override
    public final InputStream openInputStream() {
        return this.data.read();
    }
}
